package dev.talsatia.jmdbs;

import dev.xlin.tols.data.wakeup;

import java.util.List;

/**
 * 数据初始化数据
 */
public interface MDBDataInit {

    /**
     * 设置连接
     */
    public void setDataConnection(wakeup _up);

    /**
     * 从物理介质中读取数据
     * @return
     */
    public List loadData();

}
