/*
 * Error codes that _registeMDBPackage returns negated, e.g. -7480.
 */
package dev.talsatia.jmdbs;

public class mdbsReturn {

	public static final int MDBS_TYPE_NOT_EXIST = 7480 ;
	public static final int MDBS_DATA_ALREADY_REGED = 7481 ;
	public static final int MDBS_DATA_PACK_REG_FAIL = 7482 ;
	
}
