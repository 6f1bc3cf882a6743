/*
 * Turns an IR760 reply into a list of schemes: records are split on ';' and fields on ',', each
 * record giving a code, a name and a command byte.
 */
package app.sh.iuiot.control.smarthome;

import app.sh.iuiot.smarthome.model.table.IR760;

import java.util.ArrayList;

/**
 * IR760 socket请求结果
 * 
 */
public class SocketResultIR760 extends SocketResultBase
{

    // 方案列表
    public ArrayList<IR760> items;

    /**
     * 无参构造方法
     */
    public SocketResultIR760()
    {
        super();
    }

    public SocketResultIR760(short value)
    {
        super(value);
    }

    /**
     * 解析返回数据
     * 
     * @param data 返回数据
     * 
     * @return 解析后生成的数据结果对象
     */
    @Override
    public SocketResultBase parse(short type, byte[] data)
    {
        super.parse(type,data);
        // The first record carries one extra leading field, so its name and command sit one field
        // later: "0,A,5;B,7" yields A with 5 and B with 7.
        String[] str = new String(data).split(";");

        int total = str.length;
        String[] values;
        this.items = new ArrayList<IR760>();
        for (int i = 0; i < total; i++)
        {
            values = str[i].split(",", -1);
            IR760 temp = new IR760();

            if (i == 0)
            {
                temp.setCode(values[1].trim());
                temp.setName(values[1].trim());// 方案名称
                // Commands are parsed as decimal and narrowed to a byte.
                temp.setCommand((byte)Integer.parseInt(values[2],10));// 命令
            }
            else
            {
                temp.setCode(values[0].trim());
                temp.setName(values[0].trim());// 方案名称
                temp.setCommand((byte)Integer.parseInt(values[1],10));// 命令
            }
            this.items.add(temp);
        }
        return this;
    }

}
