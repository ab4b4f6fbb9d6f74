package com.jalvirex.base;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于 I/O 模型的客户端类
 *
 */
public class ASClient {
	
	/**
     * 默认错误号
     */
    private  int DEFAULT_ERRORNO  =  -3;
    
    /**
     * 前置机请求报文头长度
     */
    private static  int REQUEST_HEAD_LENGTH = 19;
    
    /**
    * 前置机响应报文头长度
    */
   private static int RESPONSE_HEAD_LENGTH = 11;
	
	/**
     * 各字段间的分隔符
     */
    private static String SOH = new String("\u0001");
    /**
     * 不同类型数据间的分隔符
     */
    private static String STX = new String("\u0002");
    
    /**
     * 超时时间，以毫秒为单位
     */
    private int nRecvTimeout = 0;
    /**
     * TCP 连接主机
     */
    private String host = "";
    /**
     * TCP 连接端口
     */
    private int port = 0;
    
    private Socket socket = null;
    
    /**
     * 子系统号
     */
    private int branch = 0;
    /**
     * 功能号
     */
    private int funcNo = 0;
    /**
     * 前置机请求下一条记录
     */
    private int range = 0;
    /**
     * 应答的原始数据，需解析
     */
    private String strAnsData = "";
    
    /**
     * 请求报文中字段列表
     */
    private List reqFieldList = new ArrayList();
    /**
     * 请求报文字段对应的内容列表
     */
    private List reqValueList = new ArrayList();
    /**
     * 应答报文第一行的错误号
     */
    private int errorNo = 0;
    /**
     * 应答报文第一行的错误信息
     */
    private String errorMsg = "";
    /**
     * 应答报文中字段列表的名字列表
     */
    private List fieldList = new ArrayList();
    /**
     * 应答报文中字段值对应的各行数据集合
     */
    private List valueList = new ArrayList();
    /**
     * 当前记录集中记录的位置，从0开始
     */
    private int position = -1;
    
    /**
     * 无参构造函数
     */
    public ASClient()
    {
    	//no thing
    }
    
    /**
     * 有参构造函数
     * @param socket socket
     */
    public ASClient(Socket socket)
    {
    	this.socket = socket;
    }
    
    /**
     * 设置连接参数
     * @param host 主机
     * @param port 端口
     */
    public void setConnect(String host, int port)
    {
        this.host = host;
        this.port = port;
    }
    
    /**
     * 客户端连接服务器
     * @throws Exception 抛出异常
     */
    public void connect() throws Exception
    {
        if (socket == null)
        {
           socket = new Socket();
           
           //设置接收缓冲区
           socket.setReceiveBufferSize(32768);
          //启用(true)或禁用(false)套接字的 SO_REUSEADDR 选项
           socket.setReuseAddress(true);
           //设置发送缓冲区大小
           socket.setSendBufferSize(32768);
           //设置 close() 的等待时间为10秒
           socket.setSoLinger(true, 10);
           //禁用 Nagle 算法
           socket.setTcpNoDelay(true);
           //连接到服务器
           SocketAddress socketAddress = new  InetSocketAddress(host, port);
           try
           {
               socket.connect(socketAddress);
           }
           catch (Exception ex)
           {
               //连接失败时关闭并释放socket，以便再次连接
               socket.close();
               socket = null;
               throw ex;
           }
        }   
    }
    
    /**
     * 客户端连接服务器 通过connect函数
     * @param timeout 超时时间
     * @throws Exception 抛出异常
     */
    public void connect(int timeout) throws Exception
    {
        if (socket == null)
        {
            socket = new Socket();
          
            //设置接收缓冲区
            socket.setReceiveBufferSize(32768);
          //启用(true)或禁用(false)套接字的 SO_REUSEADDR 选项
            socket.setReuseAddress(true);
            //设置发送缓冲区大小
            socket.setSendBufferSize(32768);
            //设置 close() 的等待时间为10秒
            socket.setSoLinger(true, 10);
            //禁用 Nagle 算法
            socket.setTcpNoDelay(true);
            //连接到服务器
            SocketAddress socketAddress = new  InetSocketAddress(host, port);
            try
            {
                socket.connect(socketAddress,timeout);
            }
            catch (Exception ex)
            {
                //连接失败时关闭并释放socket，以便再次连接
                socket.close();
                socket = null;
                throw ex;
            }
        }
    }
    
    /**
     * 关闭网络连接
     */
    public void disConnect()
    {
        try
        {
            if (socket != null)
            {
            	freePack();
                socket.close();
            }
        }
        catch (Exception ex)
        {
        	return;
        }
        finally
        {
        	socket = null;
        }
    }
    
    /**
     * 设置数据接收超时时间，默认阻塞
     * @param timeout 超时时间
     */
    public void setRecvTimeout(int timeout)
    {
      nRecvTimeout = timeout;
    }
    
    /**
     * 根据字段名取当前记录中对应的字段值
     * @param name 字段名称
     * @return 字段内容
     */
    public String fieldByName(String name)
    {
        if ((position >= 0) && (position < valueList.size()))
        {
            Map valueMap = (Map) valueList.get(position);
            return (String) valueMap.get(name);
        }
        else
        {
            return "";
        }
    }
    
    /**
     * 定位到下一条记录
     * @return boolean
     */
    public boolean next()
    {
    	// 无记录
        if (valueList.size() == 0)
        {
            return false;
        }
        
        position += 1;
        if (position >= valueList.size())   // 到底了
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
    /**
     * 释放所有包信息
     */
    public void freePack()
    {
    	branch = 0;
        funcNo = 0;
        range = 0;
        strAnsData = "";
        reqFieldList.clear();
        reqValueList.clear();
        errorNo = 0;
        errorMsg = "";
        fieldList.clear();
        valueList.clear(); 
        position = -1;
    }
    
    /**
     * 取应答的原始数据
     * @return String 返回响应内容
     */
    public String getBuffer()
    {
        return strAnsData;
    }
    
    /**
     * 取错误号
     * @return 错误号
     */
    public int getErrorNo()
    {
        return errorNo;
    }
    
    /**
     * 取错误信息
     * @return 错误信息 
     */
    public String getErrorMsg()
    {
        return errorMsg;
    }
    
    /**
     * 根据字段的索引取响应中的字段名
     * 索引从 0 开始
     * @param field 读取的字段
     * @return 返回字段内容
     */
    public String getFieldName(short field)
    {
        int num = fieldList.size();
        if ((num < 0) || (field >= num))    
        {
            return "";
        }
        else
        {
            return (String) fieldList.get(field);
        }
    }
    
    /**
     * 获取字段个数
     * @return 字段个数
     */
    public int getFieldNum()
    {
        return fieldList.size();
    }
    
    /**
     * 发送请求并等待应答，等待时间由超时时间决定
     * @throws Exception 抛出异常
     */
    public void sendReceive() throws Exception
    {    	
        if (range != reqFieldList.size())
        {
            errorNo = DEFAULT_ERRORNO;
            errorMsg = "请求字段数量不足";
            return;
        } 
        
        if (range != reqValueList.size())
        {
            errorNo = DEFAULT_ERRORNO;
            errorMsg = "请求值数量不足";
            return;
        }
        
        StringBuffer buffer = new StringBuffer();
        
        if (range > 0)
        {
        	//构造字段列表
            for (int i = 0; i < reqFieldList.size(); i++)
            {
            	String field = (String)reqFieldList.get(i);
                buffer.append(field + SOH);
            }
            buffer.append(STX);
            
            //构造字段值列表
            for (int i = 0; i < reqValueList.size(); i++)
            {
            	String value = (String) reqValueList.get(i);
                buffer.append(value + SOH);
            }
            buffer.append(STX); 
           
        }
       
        byte[] data = buffer.toString().getBytes("GBK");
        
        int headBufferLength = REQUEST_HEAD_LENGTH + data.length;
        //构造报文头
        ByteBuffer bBuffer = ByteBuffer.allocate(headBufferLength);
        //设置发送数据按小端模式 低字节在前
        bBuffer.order(ByteOrder.LITTLE_ENDIAN);
        //存放两个字节 T、K 说明是K代理向前置机写的数据
        bBuffer.put((byte) 'T').put((byte) 'K');
        //存放总包长度
        bBuffer.putInt(0);
        //存放标志字节
        bBuffer.put((byte) 0);
        //存放功能号
        bBuffer.putInt(funcNo);
        //存放 branchNo
        bBuffer.putInt(branch);
        //存放报文体的长度
        bBuffer.putInt(data.length);
        //存放报文体的具体内容
        bBuffer.put(data);
          
        bBuffer.flip();
        
        OutputStream outStream = socket.getOutputStream();
        outStream.write(bBuffer.array());
        outStream.flush();
        
        //设置数据读取超时时长
        socket.setSoTimeout(nRecvTimeout);
        
        InputStream inStream = socket.getInputStream();
        byte[] recHeadBuffer = new byte[RESPONSE_HEAD_LENGTH]; 
        //读取响应报文头信息
        readFixedLenToBuffer(inStream, recHeadBuffer);
       
        //构造返回结果byte缓冲
        ByteBuffer receiveBuf = ByteBuffer.wrap(recHeadBuffer);
        //设置读取数据按小端模式 低字节在前
        receiveBuf.order(ByteOrder.LITTLE_ENDIAN);
        //跳过报文头前七个字节，读取报文体长度
        receiveBuf.position(RESPONSE_HEAD_LENGTH - 4);
        int length = receiveBuf.getInt();
        if (length < 0)
        {
        	throw new Exception("read data wrong");
        }
        //读取响应报文体信息
        byte[] bodyBuffer = readFixedLen(inStream, length);
        //构造返回结果字符串
        strAnsData = new String(bodyBuffer, "GBK"); 
        
        String[] rowArray = splitToken(strAnsData, STX); 
        //处理错误信息
        if (rowArray.length > 0)
        {
        	String resultStr = rowArray[0];
            String[] colArray = splitToken(resultStr, SOH);
            //返回错误码和错误信息
            if (colArray.length == 2)
            {
                errorNo = Integer.parseInt(colArray[0]);
                errorMsg = colArray[1];     
            }
        }
        //处理第二行字段
        if (rowArray.length >= 3)
        {
        	//获取第二行数据
        	String fieldStr = rowArray[1];
            String[] fieldArray = splitToken(fieldStr, SOH);
            for (int i = 0; i < fieldArray.length; i++)
            {
                fieldList.add(fieldArray[i]);
            }
                
            //处理从第三行开始的信息
            for (int i = 2; i < rowArray.length; i++)
            {
            	Map valueMap = new HashMap();
            	String valueStr = rowArray[i];
            	String[] valueArray = splitToken(valueStr, SOH);
                for (int n = 0; n < valueArray.length; n++)
                {
                    valueMap.put(fieldArray[n], valueArray[n]);
                }   
                valueList.add(valueMap);
            }
            position = -1;      
        }  
    }
    
    /**
     * 追加请求结构体中字段
     * @param field 字段
     */
    public void addField(String field)
    {
        reqFieldList.add(field);
    }
    
    /**
     * 设置请求头
     */
    public void setHead(int branch, int funcNo)
    {
    	this.branch  = branch;
        this.funcNo = funcNo;
    }
    
    /**
     * 要求前置机每次返回range条记录
     * @param range range
     */
    public void setRange(int range)
    {
        this.range = range;
        this.strAnsData = "";
    }
    
    /**
     * 追加一个新的对应字段的值
     * @param value value
     */
    public void addValue(String value)
    {
        //请求结构体中填充字段的值
        reqValueList.add(value);
    }
    
    /**
     * 读取指定固定长度的数据
     * @param inStream 输入流
     * @param buffer 缓冲区
     * @throws Exception 抛出异常
     */
    private void readFixedLenToBuffer(InputStream inStream, byte[] buffer) throws Exception
    {
    	int count = 0;
    	//剩余读取长度
    	int remainLength = buffer.length;
    	//缓冲区长度
    	int bufLength = buffer.length;
    	int readLength = 0;
    	while (true)
    	{
    		count = inStream.read(buffer, readLength, remainLength);
    		if (count==-1 && readLength!=bufLength)
    		{
    			throw  new Exception("read data wrong");
    		}
    		
    		readLength += count;
    		if (readLength != bufLength)
    		{
    			remainLength = bufLength - readLength;
    		}
    		else
    		{
    			break;
    		}
    	}
    
    }

    /**
     * 分块读取指定长度的数据，缓冲区随实际收到的数据增长
     * @param inStream 输入流
     * @param length 读取长度
     * @return 读取到的数据
     * @throws Exception 抛出异常
     */
    private byte[] readFixedLen(InputStream inStream, int length) throws Exception
    {
    	int chunkSize = Math.min(length, 32768);
    	ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
    	byte[] chunk = new byte[chunkSize];
    	int remain = length;
    	while (remain > 0)
    	{
    		int count = inStream.read(chunk, 0, Math.min(remain, chunk.length));
    		if (count == -1)
    		{
    			throw new Exception("read data wrong");
    		}
    		out.write(chunk, 0, count);
    		remain -= count;
    	}
    	return out.toByteArray();
    }

    /**
     * 拆分应答字符串 根据子字串拆分
     * @param strSource 被拆分的字符串
     * @param token 拆分时使用的子字串
     * @return 结果数组
     */
    private static String[] splitToken(String strSource, String token)
    {
    	//下一次开始搜索的位置
    	int startPos = 0;
        int curPos = 0;
        //从起始位置开始查找token，第一次搜索位置为0
        curPos = strSource.indexOf(token, startPos);
        
        ArrayList items = new ArrayList();
        //如果找到了token
        while (curPos >= 0)
        {
        	String item = strSource.substring(startPos, curPos);
            items.add(item);
            //改变起始位置
            startPos = curPos + token.length();
            //从新找新的位置
            curPos = strSource.indexOf(token, startPos);
        }
        
        String[] itemArray = new String[items.size()];
        for (int i = 0; i < items.size(); i++)
        {
            itemArray[i] = (String) items.get(i);
        }
        
        items.clear();
        return itemArray;
    }
    
}
