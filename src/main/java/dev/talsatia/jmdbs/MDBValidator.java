package dev.talsatia.jmdbs;

/**
 * Implementations are loaded by class name from the type's validator path, with a new instance for
 * each check. They need a public no-argument constructor.
 */
public interface MDBValidator {

	/**
	 * Checked before a data package is registered.
	 * 
	 * If the return value is 0 , the registration will be done .
	 * If the return value is any other code , this register will be cancel
	 * and the code is returned to the caller .
	 * 
	 * @param MDBPackage mpk 
	 * @return long returnCode
	 */
	public long checkRegiste( MDBPackage mpk  );
	
	/**
	 * Whenever the MDB trying to update the data package , it will check first .
	 * The update will only be done when the return value equals 0 .
	 * 
	 * @param MDBPackage mpk
	 * @return long returnCode
	 */
	public long checkUpdate( MDBPackage mpk );
	
	/**
	 * Whenever the MDB trying to delete the data package from DB, it will check first.
	 * The delete will only be requested when the return value equals 0 .
	 * 
	 * @param MDBPackage mpk
	 * @return long returnCode
	 */
	public long checkDelete( MDBPackage mpk );
}
