/*
 * Reads and writes the single control row, OID 1, of tb_mdb_control through a JDBSession built on
 * the given wakeup. setMainControl saves a new row with OID 1 when the query returns null;
 * otherwise it copies the thread count and both wait values onto the stored row and updates it.
 */
package dev.talsatia.jmdbs;

import dev.xlin.tols.data.JDBSession;
import dev.xlin.tols.data.wakeup;

import java.util.List;

public class MDBSMainControl {

	private wakeup up = null ;
	private JDBSession jdsn = null ;
	
	public MDBSMainControl( wakeup _up ){
		up = _up ;
		jdsn = new JDBSession( up ) ;
	}
	public BeanMDBSMainControl getMDBSMainControl(){
		String sql = "select * from tb_mdb_control where OID = 1" ;
		List ls = jdsn.query( sql , BeanMDBSMainControl.class );
		if( ls == null ) return null ;
		return  (BeanMDBSMainControl) ls.get(0) ;
	}
	public int setMainControl( BeanMDBSMainControl bean ){
		BeanMDBSMainControl mdb = getMDBSMainControl(); 
		if( mdb == null ){
			bean.setOID( 1 );
			return jdsn.save( bean  ) ;
		}else{
			mdb.setDssProcThdCount( bean.getDssProcThdCount() ) ;
			mdb.setDssScanWait( bean.getDssScanWait() );
			mdb.setMdbGCWait( bean.getMdbGCWait() );
			return jdsn.update( mdb ) ;
		}
	}
}
