/*
 * Contract for stored data; MDBPackage.copyMe duplicates package data through copyData.
 */
package dev.talsatia.jmdbs;

/**
 * 数据
 *
 */
public interface MDBDataObject {

    public Object copyData();

    public boolean updateData(MDBDataObject data);
}
