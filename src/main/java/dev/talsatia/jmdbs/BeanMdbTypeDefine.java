/*
 * Maps one row of tb_mdb_type_define, the definition of a stored data type. The row holds its name
 * and tag, the DAO class a worker loads to persist it, how and from where it is initialised, the
 * table, key and status columns it maps to, clean-up timing, a validator path and check flags.
 * MDBDataTypeDefine reads and writes these beans, and MDBRuntime hands them to
 * DSSDataOperateThread by type id. copyData lets a caller hold a duplicate apart from the
 * original.
 */
package dev.talsatia.jmdbs;

import dev.xlin.tols.data.annotations.JDBId;
import dev.xlin.tols.data.annotations.JDBNoUpdate;
import dev.xlin.tols.data.annotations.JDBTable;

/**
 * MDB类型定义Bean
 *
 */
@JDBTable(tableName= "tb_mdb_type_define")
public class BeanMdbTypeDefine implements MDBDataObject {

    /**
     * Primary key; MDBDataTypeDefine.save fills it from OIDCreator before the insert, and get,
     * enable, disable and delete select rows by it.
     */
    @JDBId
    private int OID = 0;

    /**
     * 类型名称
     */
    private String typeName = "";

    /**
     * 类型标识
     */
    private String typeTag = "";

    /**
     * 是否允许添加实体
     */
    private int allowEntity = 0;


    /**
     * 是否允许进行垃圾收集
     */
    private int allowGC = 0;

    /**
     * DSS层的DAO类路径
     */
    private String dssDaoPath = "";


    /**
     * 初始化类路径
     */
    private String initPath = "";

    /**
     * Row state: MDBDataTypeDefine.save sets 1, disable writes 2 and enable writes 1 back with
     * direct SQL, update keeps the stored value, and delete accepts only rows at 2.
     */
    @JDBNoUpdate
    private int status = 0;

    /**
     * 类型ID号
     */
    private int typeOID = 0;

    /**
     * 初始化方式
     */
    private int initMethod = 0;

    /**
     * 相关数据表名
     */
    private String tableName = "";

    /**
     * 相关表主键名称
     */
    private String idField = "";

    /**
     * 相关数据表状态字段名
     */
    private String statusField = "";

    /**
     * 相关实体类路径
     */
    private String entityPath = "";

    /**
     * 垃圾回收时间
     */
    private int garbageTime = 0;

    /**
     * 验证器路径
     */
    private String validatorPath = "";
    /**
     * These three flags are stored with the row and carried over by copyData and by
     * MDBDataTypeDefine.update.
     */
    private int checkReg    = 0;
    private int checkUpdate = 0;
    private int checkDelete = 0;

    public int getOID() {
        return OID;
    }

    public void setOID(int OID) {
        this.OID = OID;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeTag() {
        return typeTag;
    }

    public void setTypeTag(String typeTag) {
        this.typeTag = typeTag;
    }

    public int getAllowEntity() {
        return allowEntity;
    }

    public void setAllowEntity(int allowEntity) {
        this.allowEntity = allowEntity;
    }

    public int getAllowGC() {
        return allowGC;
    }

    public void setAllowGC(int allowGC) {
        this.allowGC = allowGC;
    }

    public String getDssDaoPath() {
        return dssDaoPath;
    }

    /**
     * Fully qualified name of a DSSPackageDAO implementation with a public no-argument
     * constructor; DSSDataOperateThread loads it with Class.forName for each package of this type.
     */
    public void setDssDaoPath(String dssDaoPath) {
        this.dssDaoPath = dssDaoPath;
    }

    public String getInitPath() {
        return initPath;
    }

    public void setInitPath(String initPath) {
        this.initPath = initPath;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTypeOID() {
        return typeOID;
    }

    /**
     * Type id that MDBDataTypeDefine.getDefineByType filters on; MDBDataTypeDefine.update does not
     * change it.
     */
    public void setTypeOID(int typeOID) {
        this.typeOID = typeOID;
    }

    public int getInitMethod() {
        return initMethod;
    }

    /**
     * Rows whose value equals mdbsConst.MDBS_INIT_NO are left out of
     * MDBDataTypeDefine.getNeedInitTypeDefines.
     */
    public void setInitMethod(int initMethod) {
        this.initMethod = initMethod;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getIdField() {
        return idField;
    }

    public void setIdField(String idField) {
        this.idField = idField;
    }

    public String getStatusField() {
        return statusField;
    }

    public void setStatusField(String statusField) {
        this.statusField = statusField;
    }

    public String getEntityPath() {
        return entityPath;
    }

    public void setEntityPath(String entityPath) {
        this.entityPath = entityPath;
    }

    public int getGarbageTime() {
        return garbageTime;
    }

    public void setGarbageTime(int garbageTime) {
        this.garbageTime = garbageTime;
    }

    /**
     * Builds a new bean and sets each of the 19 fields from this one; the String values are
     * shared, as Strings are immutable.
     */
    public Object copyData() {

        BeanMdbTypeDefine bean = new BeanMdbTypeDefine();

        bean.setAllowEntity(getAllowEntity());
        bean.setAllowGC(getAllowGC());
        bean.setDssDaoPath(getDssDaoPath());
        bean.setEntityPath(getEntityPath());
        bean.setGarbageTime(getGarbageTime());
        bean.setIdField(getIdField());
        bean.setInitMethod(getInitMethod());
        bean.setInitPath(getInitPath());
        bean.setOID(getOID());
        bean.setStatus(getStatus());
        bean.setStatusField(getStatusField());
        bean.setTableName(getTableName());
        bean.setTypeName(getTypeName());
        bean.setTypeOID(getTypeOID());
        bean.setTypeTag(getTypeTag());

        bean.setValidatorPath(validatorPath);
        bean.setCheckDelete(checkDelete);
        bean.setCheckReg(checkReg);
        bean.setCheckUpdate(checkUpdate);

        return bean;
    }

    /**
     * Always returns false without reading data or changing this bean.
     */
    public boolean updateData(MDBDataObject data) {
        return false;
    }

    public String getValidatorPath() {
        return validatorPath;
    }

    /**
     * 验证器路径定义
     * @param validatorPath
     */
    public void setValidatorPath(String validatorPath) {
        this.validatorPath = validatorPath;
    }

    public int getCheckReg() {
        return checkReg;
    }

    public void setCheckReg(int checkReg) {
        this.checkReg = checkReg;
    }

    public int getCheckUpdate() {
        return checkUpdate;
    }

    public void setCheckUpdate(int checkUpdate) {
        this.checkUpdate = checkUpdate;
    }

    public int getCheckDelete() {
        return checkDelete;
    }

    public void setCheckDelete(int checkDelete) {
        this.checkDelete = checkDelete;
    }
}
