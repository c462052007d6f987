package dev.talsatia.jmdbs;

import dev.talsatia.jmdbs.example.Item;
import dev.xlin.tols.data.wakeup;

import java.util.List;

/**
 * Loads two items that are in no table: 500 "manual", and one without a key.
 */
public class TestInit implements MDBDataInit {

    public void setDataConnection(wakeup _up) {
    }

    public List loadData() {
        Item keyed = new Item("manual", 1);
        new DSSUtil().setObjectOID(keyed, 500);
        return List.of(keyed, new Item("unkeyed", 1));
    }
}
