/*
 * Holds one row of tb_example_item as an MDB entity; JDBSession maps its three instance fields to
 * the id, name and status columns by field name. copyData gives a separate Item with the same id,
 * name and status, and updateData overwrites name and status but never the id.
 */
package dev.talsatia.jmdbs.example;

import dev.talsatia.jmdbs.MDBDataObject;
import dev.xlin.tols.data.annotations.JDBId;
import dev.xlin.tols.data.annotations.JDBTable;

/**
 * The example's entity: one row of tb_example_item.
 */
@JDBTable(tableName = "tb_example_item")
public class Item implements MDBDataObject {

    /**
     * Stays 0 until ItemDAO.save stamps the new OID on it; the JDBId mark makes JDBSession.update
     * use it as the where column instead of a set column.
     */
    @JDBId
    private long id = 0;
    private String name = "";
    private int status = 1;

    public Item() {
    }

    public Item(String name, int status) {
        this.name = name;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public Object copyData() {
        Item item = new Item(name, status);
        item.id = id;
        return item;
    }

    /**
     * Takes the other's name and status; the key stays.
     */
    public boolean updateData(MDBDataObject data) {
        // Throws ClassCastException when data is not an Item.
        Item other = (Item) data;
        name = other.name;
        status = other.status;
        return true;
    }

    public String toString() {
        return id + " " + name + " " + status;
    }
}
