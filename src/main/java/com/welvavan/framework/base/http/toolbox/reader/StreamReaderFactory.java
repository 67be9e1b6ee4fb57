/*
 * Maps a reader type code to a new StreamReader; each call builds a fresh instance.
 */
package com.welvavan.framework.base.http.toolbox.reader;

/**
 * 流读取创建工厂
 */
public class StreamReaderFactory {
    /** 直接读取数据 */
    public static final int NORMAL = 0x01;

    /** 带缓存池及读取提供者读取数据 */
    public static final int CONFIGURED = 0x02;

    /** 异或解码读取数据 */
    public static final int XOR = 0x03;

    /**
     * 创建读取器
     * 
     * @param type 编码类型
     * @return 读取器
     */
    public static StreamReader create(int type) {
        StreamReader reader;

        // Any code other than the three constants, for example 0 or 5, falls through to default
        // and gets a DirectStreamReader, the same as NORMAL.
        switch (type) {
            case NORMAL: {
                reader = new DirectStreamReader();
                break;
            }
            case CONFIGURED: {
                // Built with its default provider, and no request is attached here.
                reader = new PooledStreamReader();
                break;
            }
            case XOR: {
                reader = new XorStreamReader();
                break;
            }
            default: {
                reader = new DirectStreamReader();
                break;
            }
        }

        return reader;
    }
}
