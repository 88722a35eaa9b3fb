package app.bluetooth;

/**
 * 作用: 蓝牙标识头
 * 描述: 蓝牙扩展
 */
public class ProtocolHeaderExt {


    public final static  byte[] header = new byte[]{0x63,0x63,0x6F,0x73, 0x05};
}
