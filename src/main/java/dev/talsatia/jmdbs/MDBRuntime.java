/*
 * Keeps an in-memory store of data packages, held in static maps that every MDBRuntime instance
 * shares: htps maps a type id to a map of data OID to MDBPackage, and hInstPointers maps a random
 * positive instance id to an MDBPackPointer holding the type, OID and last read and update times.
 * The first construction creates the maps, loads the type definitions and their startup data once,
 * and starts an MDBAutoCleanThread. Registration assigns the instance id by reflection and a
 * temporary negative OID when none is given. Reads load missing packages through the type's
 * DSSPackageDAO. Updates and delete requests pass the optional validator and stamp lastUpdateTime.
 * requestUpdateList collects and clears those stamps, and requestGarbageList picks packages left
 * unread past the type's garbage time.
 */
package dev.talsatia.jmdbs;

import dev.xlin.tols.data.DataConnections;
import dev.xlin.tols.data.JDBSession;
import dev.xlin.tols.data.annotations.JDBId;
import dev.xlin.tols.data.wakeup;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All the data stores in the HashMap , then the class Package will
 * read and handle all these data.
 */
public class MDBRuntime {
	
	/**
	 * Type id to ConcurrentHashMap of data OID to MDBPackage; only _initDataStructure adds type
	 * entries, so only types loaded at startup accept registrations.
	 */
	private static HashMap htps = null;
	/**
	 * Instance id to MDBPackPointer; the pointer's times decide what the update and garbage lists
	 * return.
	 */
	private static HashMap hInstPointers = null ;
	/**
	 * Type id to BeanMdbTypeDefine, rebuilt only inside initMDBData.
	 */
	private static HashMap hMdbTypes = null ;
	/**
	 * Control settings from tb_mdb_control, or defaults of 3 threads and 60 for both waits when no
	 * row is found.
	 */
	private static BeanMDBSMainControl BMC = null ;
	private static MDBAutoCleanThread MACT = null  ;
	/**
	 * Set only after a connection was obtained and every listed type was processed; if
	 * requestConnection returns null, the next construction tries again.
	 */
	private static boolean bInitData = false ;
	
	
	/**
	 * Holds the class lock so that two first constructions cannot create the maps twice or start
	 * two clean threads; later constructions find everything set and cost little.
	 */
	public MDBRuntime(){
		synchronized( MDBRuntime.class ){
			if( htps == null ){
				htps = new HashMap();
			}
			if( hInstPointers == null ){
				hInstPointers = new HashMap();
			}
			initMDBData() ;
			
			if( MACT == null ){
				MACT = new MDBAutoCleanThread() ; 
				Thread t = new Thread( MACT );
				t.start() ;
			}
		}
	}
	
	
	
	/**
	 * Takes the class lock again, which Java monitors allow while the constructor already holds
	 * it.
	 */
	private void initMDBData(){
		synchronized( MDBRuntime.class ){
			if( bInitData ){
				return ;
			}
			// Replaced before the connection check, so a null connection leaves an empty type map
			// and bInitData still false.
			hMdbTypes = new HashMap() ;
			
			wakeup up = DataConnections.requestConnection() ;
			if( up == null ) return ;
			
			MDBSMainControl mmc = new MDBSMainControl(up);
			BMC = mmc.getMDBSMainControl();
			if( BMC == null ){
				BMC = new BeanMDBSMainControl();
				BMC.setDssProcThdCount( 3 );
				BMC.setDssScanWait( 60 );
				BMC.setMdbGCWait( 60 );
			}
			
			MDBDataTypeDefine mtd = new MDBDataTypeDefine(up);
			List lins = mtd.getNeedInitTypeDefines();
			if( lins != null ){
				for(int i= 0 ; i < lins.size() ; i++){
					BeanMdbTypeDefine btp = (BeanMdbTypeDefine) lins.get(i) ;
					// Must come before the loaders, because _registeMDBPackage rejects a type id
					// that has no entry in htps.
					_initDataStructure( btp );
					// MDBS_INIT_NO and any unmatched init method get only the empty structure.
					if( btp.getInitMethod() == mdbsConst.MDBS_INIT_NO ){
						// no initial data is loaded for this type
					}else if( btp.getInitMethod()==mdbsConst.MDBS_INIT_AUTO_ALL
							||btp.getInitMethod()==mdbsConst.MDBS_INIT_AUTO_ACTIVE){
						_initAutoData( btp ,up );
					}else if( btp.getInitMethod() == mdbsConst.MDBS_INIT_MANUAL ){
						_initManualData( btp ,up );
					}
				}
			}			
			DataConnections.returnConnection( up );
			bInitData = true ;
		}
		
	}
	private void _initManualData( BeanMdbTypeDefine btp , wakeup up ){
		
		try {
			Class cls = Class.forName( btp.getInitPath() );
			MDBDataInit mdi = (MDBDataInit) cls.newInstance() ;
			// The loader shares initMDBData's connection, which is returned only after all types
			// are processed.
			mdi.setDataConnection( up );
			List lds = mdi.loadData() ;
			if( lds != null ){
				for(int i= 0 ; i < lds.size() ; i++ ){
					Object odt = lds.get(i) ;
					MDBPackage mpk = new MDBPackage( btp.getOID() , odt );
					long lid = _readObjectKeyValue( odt );
					// -1 from _readObjectKeyValue means no key field or a failed read, so such
					// objects are skipped.
					if( lid > 0 ){
						mpk.setDataOID( lid );
						_registeMDBPackage( mpk , true );
					}
				}
			}
		} catch (Exception excp) {
			excp.printStackTrace();
		}
	}
	/**
	 * Example: table tb_x with status field st and MDBS_INIT_AUTO_ACTIVE gives "select * from tb_x
	 * where st = 1"; the names come straight from the type definition.
	 */
	private void _initAutoData( BeanMdbTypeDefine btp , wakeup up ){
		String sql = "select * from " + btp.getTableName();
		if( btp.getInitMethod() == mdbsConst.MDBS_INIT_AUTO_ACTIVE ){
			sql += " where " + btp.getStatusField() + " = " + mdbsConst.BOL_TRUE ;
		}
		
		// If the entity class cannot be resolved, the type keeps its empty structure.
		Class ecls = null ;
		try {
			ecls = Class.forName( btp.getEntityPath() );
		} catch (Exception excp) {
			System.err.println("_initAutoData::err :path " + btp.getEntityPath() + " FAIL" );
			excp.printStackTrace();
			return ;
		}
		
		JDBSession jdsn = new JDBSession( up );
		List ls = jdsn.query( sql , ecls);
		if( ls == null )
			return ;
		try{
			for(int i= 0 ; i < ls.size() ; i++){
				Object data = ls.get(i) ;
				long lid = _readObjectKeyValue( data );
				if( lid > 0 ){
					MDBPackage mpk = new MDBPackage( btp.getOID() , data );
					mpk.setDataOID( lid );
					_registeMDBPackage( mpk , true );
				}
				
			}
		}catch(Exception excp){
			System.err.println("_initAutoData::err :path " + btp.getEntityPath() + " FAIL" );
		}
	}
	private long _readObjectKeyValue( Object data ){
		try {
			Class dcls = data.getClass() ;
			Field[] flds = dcls.getDeclaredFields();
			for(int i= 0 ; i < flds.length ; i ++){
				Field fld = flds[i] ;
				Annotation anoId = fld.getAnnotation( JDBId.class );
				if( anoId !=null ){
					fld.setAccessible( true );
					return fld.getLong( data ) ;
				}
			}
		} catch (Exception excp) {
			System.err.println(".._readObjectKeyValue fail ");
			excp.printStackTrace();
		}
		return -1 ;
	}
	/**
	 * Puts in a fresh package map for the type, so running this again for a type drops the
	 * packages it held.
	 */
	private void _initDataStructure( BeanMdbTypeDefine btp ){
		htps.put( btp.getOID() , new ConcurrentHashMap()) ;
		HashMap ctp = getTypeDataPack() ;
		ctp.put( btp.getOID(), btp );
	}
	/**
	 * Returns the shared definition itself, whereas getTypeConfig hands out a copyData copy.
	 */
	private BeanMdbTypeDefine getTypeConfigNotClone( int tpid ){
		HashMap chm = getTypeDataPack() ;
		
		if( !chm.containsKey( tpid) )
			return null ;
		
		return (BeanMdbTypeDefine) chm.get( tpid ) ;
	}
	public BeanMdbTypeDefine getTypeConfig( int tpid ){
		HashMap chm = getTypeDataPack() ;
		
		if( !chm.containsKey( tpid) )
			return null ;
		
		BeanMdbTypeDefine bmtd = (BeanMdbTypeDefine) chm.get( tpid ) ;
		return (BeanMdbTypeDefine) bmtd.copyData() ;
	}
	public static BeanMDBSMainControl getMDBSMainControl(){
		
		return BMC ;
	}
	
	
	
	/**
	 * Registe the MDB package , the real data OID will be 
	 * transform to a virtual instance ID .
	 * 
	 * 
	 * @param 
	 * 		MDBPackage mpack
	 * @return 
	 * 		Long instanceID
	 * 
	 * */
	public long registeMDBPackage( MDBPackage mpack ){
		// Passes init as false, so when the type allows entities the new package starts with
		// lastUpdateTime set to now and requestUpdateList reports it.
		return _registeMDBPackage(  mpack , false );
	}
	/**
	 * Registe the MDB package , the real data OID will be 
	 * transform to a virtual instance ID .
	 * 
	 * @param 
	 * 		MDBPackage mpack
	 * @return 
	 * 		long instance id
	 * 
	 * */	
	private long _registeMDBPackage( MDBPackage mpack , boolean init ){
		// Errors come back as negated codes, e.g. -7480 for an unknown type; a nonzero validator
		// code is returned unchanged; success returns the positive instance id.
		if( mpack == null ) return -102L ;
		// check , make sure the type id is exist 
		if( ! htps.containsKey( mpack.getMDBTypeID() )  ){
			return -mdbsReturn.MDBS_TYPE_NOT_EXIST ;		
		} 
		ConcurrentHashMap hdt = getDataPackByTypeID( mpack.getMDBTypeID() );
		
		// An OID of 0 means none was given, so duplicates are checked only for nonzero OIDs.
		if( mpack.getDataOID() != 0
				&&hdt.containsKey(  mpack.getDataOID() ) ){
			return -mdbsReturn.MDBS_DATA_ALREADY_REGED ;
		}
		
		// do the validate in customer layer 
		long lchk = _checkRegist( mpack );
		if( lchk != 0L ){
			return lchk ;
		}
		
		
		long linsid = createInstanceID();
		Class clsPk = mpack.getClass() ;
		try {
			// getDeclaredField searches only mpack's runtime class, so a subclass that does not
			// declare instanceID itself ends with -7482.
			Field fldIns = clsPk.getDeclaredField("instanceID");
			fldIns.setAccessible(true);
			fldIns.setLong(mpack, linsid);
		} catch (Exception excp) {				
			excp.printStackTrace();
			return -mdbsReturn.MDBS_DATA_PACK_REG_FAIL ;
		} 
		
		// The temporary OID is negative and unused in this type's map; requestReplaceDataOID later
		// moves the package to its real OID.
		if( mpack.getDataOID() == 0 ){
			long tmpid = createTempDataOID( hdt ) ;
			mpack.setDataOID( tmpid);
		}
		
		MDBPackPointer mpp = new MDBPackPointer();
		mpp.setDataOID( mpack.getDataOID() );
		mpp.setMDBTypeID( mpack.getMDBTypeID() );
		BeanMdbTypeDefine btp = getTypeConfigNotClone( mpack.getMDBTypeID() );
		// A lastUpdateTime of -1 is never changed by _updateMPPTime, so such packages never appear
		// in requestUpdateList. Data loaded at startup starts at 0, not pending until its next
		// update. Other new registrations start pending with the current time.
		if( btp.getAllowEntity() == mdbsConst.BOL_FALSE ){
			mpp.setLastUpdateTime(-1L);
		}else if( btp.getAllowEntity() ==mdbsConst.BOL_TRUE){
			if( init ){
				mpp.setLastUpdateTime(0L);
			}else{
				mpp.setLastUpdateTime((new Date()).getTime());
			}
			
		}
		// A read time of -1 is skipped by getDataPackage's read stamp and by requestGarbageList.
		if( btp.getAllowGC() == mdbsConst.BOL_FALSE ){
			mpp.setLastReadTime( -1L );
		}else if( btp.getAllowGC()==mdbsConst.BOL_TRUE ){
			mpp.setLastReadTime( (new Date()).getTime() );
		}
		hInstPointers.put( linsid , mpp);
	
		hdt.put( mpack.getDataOID() , mpack ) ;

		htps.put( mpack.getMDBTypeID()  , hdt) ;
		
		return linsid ;
	}
	/**
	 * Creates a new validator instance on each call; returns 0, allowing the registration, when
	 * checking is off or the validator cannot be loaded.
	 */
	private long _checkRegist(MDBPackage mpk){
		BeanMdbTypeDefine btp = getTypeConfigNotClone( mpk.getMDBTypeID() );
		if( btp.getCheckReg() != mdbsConst.BOL_TRUE ){
			return 0L ;
		}
		try {
			Class vcls = Class.forName( btp.getValidatorPath() );
			MDBValidator mvl = (MDBValidator) vcls.newInstance() ;
			return mvl.checkRegiste( mpk ) ;
		} catch (Exception excp) {
			System.err.println("..MDBPackage reg check error ::" 
					+ btp.getValidatorPath() );
			excp.printStackTrace();
		} 
		return 0L ;
	}
	
	/**
	 * Draws until the value is negative and unused in this type's map, which takes about two draws
	 * on average since half of all longs are negative; 0 is excluded, and negative values keep
	 * temporary ids apart from positive keys.
	 */
	private long createTempDataOID( ConcurrentHashMap hdt ){
		Random ran = new Random() ;
		long lid  ;
		do{
			lid = ran.nextLong();			
		}while( lid >= 0 || hdt.containsKey( lid) );
		return lid ;
	}
	/**
	 * Draws until the value is positive and not already used as an instance id.
	 */
	private static long createInstanceID(){
		Random r = new Random() ;
		long l ;
		do{
			l = r.nextLong() ;
		}while( l <= 0 || hInstPointers.containsKey(l) );
		
		return l;
	}
	/**
	 * Actually remove the data package only from runtime ,
	 * not do any operation on real database 
	 * */
	public boolean removeDataPackage( long instid ){
		// getDataPackage may load from the database and returns a copy; only its type and OID are
		// used here.
		MDBPackage mpk = getDataPackage( instid );
		if( mpk == null ) return false ;
		return removeDataPackage( mpk.getMDBTypeID()  , mpk.getDataOID() );
	}
	/**
	 * Affects only the in-memory maps; if the OID is not cached, getDataPackage loads it first and
	 * it is then removed.
	 */
	public boolean removeDataPackage( int tpid , long OID ){
		ConcurrentHashMap chm = getDataPackByTypeID( tpid );
		if( chm == null ) return false ;
		MDBPackage mpk = getDataPackage( tpid , OID ) ;
		if( mpk == null ) return false ;
		chm.remove( OID ) ;
		// Dropping the pointer too keeps the package out of both the update list and the garbage
		// list.
		hInstPointers.remove( mpk.getInstanceID() ) ;
		return true ;
	}
	/** 
	 * The MDB will request to remove the data from physical database.
	 * */
	public boolean requestDeleteFromDB( int tpid , long OID ){
		ConcurrentHashMap chm = getDataPackByTypeID( tpid );
		if( chm == null ) return false ;
		MDBPackage mpk = _getDataPackageNoCopy( tpid , OID ) ;	
		if( mpk == null ) return false ;
		
		boolean bchk = _checkDeleteFromDB( mpk );
		if( ! bchk ){
			return bchk ;
		}
		
		
		mpk.setCommand( DSSDataOperateThread.CMB_DELETE_MDB_AND_DBMS );
		MDBPackPointer mpp = getPointerByInstID( mpk.getInstanceID() );
		// Set directly rather than through _updateMPPTime, so even a pointer at -1 becomes
		// pending.
		mpp.setLastUpdateTime( (new Date()).getTime() );
		return true ;
	}
	/**
	 * Returns true, allowing the delete, when delete checking is off for the type or the validator
	 * cannot be loaded; otherwise the validator decides.
	 */
	private boolean _checkDeleteFromDB( MDBPackage mpk ){
		BeanMdbTypeDefine btp = getTypeConfigNotClone( mpk.getMDBTypeID() );
		if( btp.getCheckDelete() != mdbsConst.BOL_TRUE ){
			return true ;
		}
		try {
			Class vcls = Class.forName( btp.getValidatorPath() );
			MDBValidator mvl = (MDBValidator) vcls.newInstance() ;
			long lchk = mvl.checkDelete( mpk ) ;
			if( lchk == 0L ){
				return true ;
			}else{
				return false ;
			}
		} catch (Exception excp) {
			System.err.println("..MDBPackage delete check error ::" 
					+ btp.getValidatorPath() );
			excp.printStackTrace();
		} 
		return true ;		
	}
	public boolean requestDeleteFromDB( long instid ){
		MDBPackPointer mpk = getPointerByInstID( instid );
		if( mpk == null ) return false ;
		return requestDeleteFromDB( mpk.getMDBTypeID() , mpk.getDataOID() );
	}
	
	/*
	 * Update data package command
	 *  
	 * */
	public  boolean updateDataPackage( int tpid , long OID , Object odt ){
		if( odt == null ) return false ;
		MDBPackage mpk = _getDataPackageNoCopy( tpid , OID ) ;	
		if( mpk == null ) return false ;	
		boolean bchk = _checkUpdate( mpk );
		
		if( ! bchk ){
			return bchk ;
		}
		// A false result here leaves the pointer's times unchanged.
		bchk = _tryUpdateDataPackage( mpk , odt ) ;
		if( ! bchk ){
			return false ;
		}
		
		MDBPackPointer mpp = getPointerByInstID( mpk.getInstanceID() );
		_updateMPPTime(mpp) ;
		return true ;
	}
	/**
	 * Returns true, allowing the update, when update checking is off for the type or the validator
	 * cannot be loaded; otherwise the validator decides.
	 */
	public boolean _checkUpdate( MDBPackage mpk ){
		BeanMdbTypeDefine btp = getTypeConfigNotClone( mpk.getMDBTypeID() );
		if( btp.getCheckUpdate() != mdbsConst.BOL_TRUE ){
			return true ;
		}
		try {
			Class vcls = Class.forName( btp.getValidatorPath() );
			MDBValidator mvl = (MDBValidator) vcls.newInstance() ;
			long lchk = mvl.checkUpdate( mpk ) ;
			if( lchk == 0L ){
				return true ;
			}else{
				return false ;
			}
		} catch (Exception excp) {
			System.err.println("..MDBPackage update check error ::" 
					+ btp.getValidatorPath() );
			excp.printStackTrace();
		} 
		return true ;
	}
	/**
	 * Same flow as the type and OID overload, found through the instance id.
	 */
	public  boolean updateDataPackage( long instid  , Object odt ){
		if( odt == null ) return false ;
		MDBPackage mpk = _getDataPackageNoCopy( instid ) ;
		if( mpk == null ) return false ;
		boolean bchk = _checkUpdate( mpk );
		
		if( ! bchk ){
			return bchk ;
		}
		
		bchk = _tryUpdateDataPackage( mpk , odt ) ;
		if( ! bchk ){
			return false ;
		}
		
		
		
		MDBPackPointer mpp = getPointerByInstID( instid );
		_updateMPPTime(mpp) ;
		return true ;
	}
	/**
	 * Both objects must be MDBDataObject; a failed cast or any exception from updateData gives
	 * false.
	 */
	private boolean _tryUpdateDataPackage( MDBPackage mpk , Object odt ){
		try{
			MDBDataObject mori = (MDBDataObject) mpk.getData() ;
			mori.updateData( (MDBDataObject) odt );		
			return true ;
		}catch(Exception excp){
			excp.printStackTrace();
		}		
		return false ;
	}
	
	/**
	 * A zero update time takes the package off the update list and makes it eligible for garbage
	 * again; the read clock restarts only for types that allow GC.
	 */
	protected void resetDataLastUpdateTime( long lid ){
		System.err.println("...lid = "  + lid + " resetDataLastUpdateTime done " );
		MDBPackPointer mpp = getPointerByInstID( lid );
		mpp.setLastUpdateTime( 0 );
		BeanMdbTypeDefine btp = getTypeConfig( mpp.getMDBTypeID() );
		if( btp.getAllowGC() == mdbsConst.BOL_TRUE ){
			mpp.setLastReadTime( (new Date()).getTime() );
		}
		
	}
	/**
	 * Only non-negative times move, so -1 opt-outs stay; a time of 0 becomes now, which marks the
	 * package pending.
	 */
	private void _updateMPPTime( MDBPackPointer mpp ){
		long lnow = (new Date()).getTime() ;
		if( mpp.getLastReadTime() >= 0 ){
			mpp.setLastReadTime( lnow );
		}
		if( mpp.getLastUpdateTime() >= 0 ){
			mpp.setLastUpdateTime( lnow );
		}
	}

	private static ConcurrentHashMap getDataPackByTypeID(  int tpid ){		
		return (ConcurrentHashMap) htps.get( tpid ) ;
	}
	
	private static HashMap getTypeDataPack(){
		return hMdbTypes  ;
	}
	
	/**
	 * Loads on a cache miss, stamps the read time unless it is -1, and returns copyMe rather than
	 * the cached package.
	 */
	public static MDBPackage getDataPackage( int tpid , long OID ){
		ConcurrentHashMap chm = getDataPackByTypeID( tpid );
		if( chm == null ) return null ;
		MDBPackage MPK = (MDBPackage) chm.get( OID );
		if( MPK == null ){
			MPK = tryLoadDataFromDB( tpid , OID ) ;
		}
		if( MPK != null ){
			// Packages loaded by tryLoadDataFromDB already have a pointer, since it is stored
			// under the same instance id there.
			MDBPackPointer MPP = (MDBPackPointer) hInstPointers.get(MPK.getInstanceID() );
			if( MPP.getLastReadTime() >= 0 ){
				MPP.setLastReadTime( ( new Date() ).getTime() );
			}
		}		
		if( MPK == null ) return null ;
		return MPK.copyMe() ;
	}
	/**
	 * Builds an MDBRuntime only to reach the instance config lookup. The DAO class named by
	 * getDssDaoPath fetches the object, which is then cached with a new pointer. The connection is
	 * returned on every exit path.
	 */
	private static MDBPackage tryLoadDataFromDB( int tpid , long OID ){
		MDBRuntime mdr = new MDBRuntime();
		BeanMdbTypeDefine btype = mdr.getTypeConfigNotClone( tpid ) ;
		if( btype == null ) return null ;
		
		wakeup up = null ;
		try {
			Class cls = Class.forName( btype.getDssDaoPath() );
			DSSPackageDAO DPO = (DSSPackageDAO) cls.newInstance() ;
			up = DataConnections.requestConnection() ;
			DPO.initDataConnection(up);
			Object ODT = DPO.get(OID ) ;
			if( ODT == null ){
				DataConnections.returnConnection( up ) ;
				return null ;
			}
			MDBPackage MPK = new MDBPackage() ;
			MPK.setData( ODT );
			MPK.setInstanceID( createInstanceID() );
			MPK.setDataOID( OID ) ;
			MPK.setMDBTypeID( tpid );
			
			MDBPackPointer MPP = new MDBPackPointer() ;
			MPP.setDataOID( OID );
			// Both times start at 0 whatever the type allows. A read time of 0 is older than any
			// garbage cut-off until getDataPackage stamps it, which _getDataPackageNoCopy does not
			// do.
			MPP.setLastUpdateTime(0L);
			MPP.setLastReadTime(0L);
			MPP.setMDBTypeID( tpid  );
			
			ConcurrentHashMap chm = (ConcurrentHashMap) htps.get( tpid ) ;
			chm.put( OID , MPK );
			hInstPointers.put( MPK.getInstanceID() , MPP );
			
			DataConnections.returnConnection( up ) ;
			
			return MPK;
		} catch (Exception excp) {
			excp.printStackTrace();
			if( up != null ) DataConnections.returnConnection( up ) ;
		}
		
		return null ;
	}
	public static MDBPackage getDataPackage( long instid ){
		MDBPackPointer mpt = (MDBPackPointer) hInstPointers.get( instid );
		if( mpt == null ) return null ;
		return getDataPackage( mpt.getMDBTypeID() ,  mpt.getDataOID() );
	}
	/**
	 * Returns the cached object itself, which the update and delete paths change in place.
	 */
	private MDBPackage _getDataPackageNoCopy( long instid ){
		MDBPackPointer mpt = (MDBPackPointer) hInstPointers.get( instid );
		if( mpt == null ) return null ;
		return _getDataPackageNoCopy( mpt.getMDBTypeID() ,  mpt.getDataOID() );
	}
	public MDBPackage _getDataPackageNoCopy( int tpid , long OID ){
		ConcurrentHashMap chm = getDataPackByTypeID( tpid );
		if( chm == null ) return null ;
		MDBPackage MPK = (MDBPackage) chm.get( OID );
		if( MPK == null ){
			MPK = tryLoadDataFromDB( tpid , OID ) ;
		}
		return MPK;
	}
	
	private MDBPackPointer getPointerByInstID( long id ){
		if( ! hInstPointers.containsKey( id ) ) return null ;
		return (MDBPackPointer) hInstPointers.get( id );
	}

	/**
	 * Example: temporary OID -37 and real OID 120 move the pointer to 120, remove key -37 and
	 * store the package under 120; mpack must already hold the real OID.
	 */
	protected void requestReplaceDataOID( MDBPackage mpack ){
		MDBPackPointer mpt = getPointerByInstID( mpack.getInstanceID()) ;
		long tmpid = mpt.getDataOID();
		mpt.setDataOID( mpack.getDataOID() );
		ConcurrentHashMap htp = getDataPackByTypeID( mpack.getMDBTypeID() );
		htp.remove( tmpid );
		htp.put( mpack.getDataOID() , mpack );
		
System.out.println("requestReplaceDataOID tmpid =  " + tmpid + " realID = " + mpack.getDataOID() );		
	}
	
	
	/**
	 * Selects pointers of types that allow GC and have a positive garbage time in seconds,
	 * skipping those pending update, those opted out with -1, and those read after the cut-off.
	 * Example: garbage time 600 at now T gives cut-off T - 600000 ms, so a read at T - 700000
	 * qualifies.
	 */
	protected ArrayList<MDBPackPointer> requestGarbageList(){
		long lnow = (new Date()).getTime() ;
		ArrayList arl = new ArrayList() ;
		Iterator itor = hInstPointers.values().iterator() ;
		while( itor.hasNext() ){
			MDBPackPointer mpt = (MDBPackPointer) itor.next();
			BeanMdbTypeDefine btp = getTypeConfigNotClone( mpt.getMDBTypeID() );
			if( btp.getAllowGC() != mdbsConst.BOL_TRUE  ){
				continue ;
			}
			if( btp.getGarbageTime() <= 0 ){
				continue ;
			}
			long nowtm = lnow - btp.getGarbageTime() * 1000 ;
			if( mpt.getLastUpdateTime() > 0 
					||mpt.getLastReadTime()  < 0
					||	mpt.getLastReadTime() >= nowtm ){
				continue ;
			}
			// This lookup goes through getDataPackage, which also stamps the pointer's read time
			// with now; a positive OID keeps packages that still have a temporary OID out of the
			// list.
			MDBPackage mpk = getDataPackage( mpt.getMDBTypeID() ,mpt.getDataOID() ) ;	
			if( mpk.getDataOID() > 0 ){
				arl.add( mpt ) ;
			}
		}
		return arl ;
	}
	/**
	 * Returns copies of pointers with a positive update time and resets the originals to 0 in the
	 * same pass, so each change is reported once; pointers at 0 or -1 are not listed.
	 */
	protected ArrayList<MDBPackPointer> requestUpdateList(){
		ArrayList arl = new ArrayList() ;
		Iterator itor = hInstPointers.values().iterator() ;
		while( itor.hasNext() ){
			MDBPackPointer mpt = (MDBPackPointer) itor.next();
			
			 
			if( mpt.getLastUpdateTime() > 0 ){
				MDBPackPointer mptCopy = mpt.copyMe() ;
				mpt.setLastUpdateTime(0);
				arl.add( mptCopy );
			}		
		}
		return arl ;
	}

}
