-- The two tables of jmdbs: the control row (OID 1) and the type definitions.
CREATE TABLE IF NOT EXISTS tb_mdb_control (
    OID INT PRIMARY KEY,
    dssScanWait INT,
    dssProcThdCount INT,
    mdbGCWait INT
);

CREATE TABLE IF NOT EXISTS tb_mdb_type_define (
    OID INT PRIMARY KEY,
    typeName VARCHAR(255),
    typeTag VARCHAR(255),
    allowEntity INT,
    allowGC INT,
    dssDaoPath VARCHAR(255),
    initPath VARCHAR(255),
    status INT,
    typeOID INT,
    initMethod INT,
    tableName VARCHAR(255),
    idField VARCHAR(255),
    statusField VARCHAR(255),
    entityPath VARCHAR(255),
    garbageTime INT,
    validatorPath VARCHAR(255),
    checkReg INT,
    checkUpdate INT,
    checkDelete INT
);
