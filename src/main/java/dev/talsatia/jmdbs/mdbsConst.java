/*
 * Integer flags where 1 and 0 stand for true and false, and 3410 to 3413 choose how a type loads
 * data at startup; translate gives each a label, else "? as " plus the number.
 */
package dev.talsatia.jmdbs;

public class mdbsConst {

	public static final int BOL_TRUE = 1 ;
	public static final int BOL_FALSE = 0 ;
	
	
	public static final int MDBS_INIT_NO = 3410 ;
	public static final int MDBS_INIT_AUTO_ALL = 3411 ;
	public static final int MDBS_INIT_AUTO_ACTIVE = 3412 ;
	public static final int MDBS_INIT_MANUAL = 3413 ;	
	
	
	public static String translate( int i ){
		String r = "? as " + i ;
		switch( i ){
		case MDBS_INIT_NO :
			r = "不自动初始化" ; break ;
		case MDBS_INIT_AUTO_ALL :
			r = "自动初始化全部数据" ; break ;
		case MDBS_INIT_AUTO_ACTIVE :
			r = "自动初始化有效数据" ; break ;	
		case MDBS_INIT_MANUAL :
			r = "自定义初始化路径" ; break ;
		}		
		return r ;
	}
}
