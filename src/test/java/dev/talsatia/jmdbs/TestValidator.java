package dev.talsatia.jmdbs;

import dev.talsatia.jmdbs.example.Item;

/**
 * Refuses to register an item named "refused" (code 42), and to update or delete one named
 * "locked" (code 1).
 */
public class TestValidator implements MDBValidator {

    public long checkRegiste(MDBPackage mpk) {
        return name(mpk).equals("refused") ? 42 : 0;
    }

    public long checkUpdate(MDBPackage mpk) {
        return name(mpk).equals("locked") ? 1 : 0;
    }

    public long checkDelete(MDBPackage mpk) {
        return checkUpdate(mpk);
    }

    private static String name(MDBPackage mpk) {
        return ((Item) mpk.getData()).getName();
    }
}
