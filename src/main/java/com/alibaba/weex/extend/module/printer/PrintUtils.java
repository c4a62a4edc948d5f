/*
 * Formats receipt text and sends it to a printer through one shared static OutputStream, which
 * setOutputStream must set before any write. printText encodes a string as GBK bytes and
 * selectCommand sends raw command bytes; each flushes straight away. The layout helpers only build
 * strings, padding columns by GB2312 byte count so that Chinese characters take double width.
 * printDocuments drives the whole job in order: it sends reset and alignment commands, prints the
 * header, customer, product, settlement, comment and store sections built with those helpers,
 * sends a QR code of the order number through BluetoothUtil, then closes that connection.
 */
package com.alibaba.weex.extend.module.printer;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;

public class PrintUtils {


    public static final int MEAL_NAME_MAX_LENGTH = 8;
    /**
     * Every write in this class goes through this field. It stays null until setOutputStream is
     * called, and a null stream makes printText and selectCommand throw NullPointerException,
     * which their IOException handlers do not catch.
     */
    private static OutputStream outputStream = null;
    /**
     * Byte widths for printThreeData: LEFT_LENGTH is the left column, and RIGHT_LENGTH is shared
     * by the middle and right texts together.
     */
    private static final int LEFT_LENGTH = 23;
    private static final int RIGHT_LENGTH = 23;
    private static final int LEFT_TEXT_MAX_LENGTH = 8;
    private static final int  LINE_BYTE_SIZE      = 51;
    public static final String LINEBREAK            = "\n";

    public static OutputStream getOutputStream() {
        return outputStream;
    }

    public static void setOutputStream(OutputStream outputStream) {
        PrintUtils.outputStream = outputStream;
    }

    /**
     * 打印文字
     *
     * @param msg
     */
    public static void printText(String msg) {
        // IOExceptions are printed and swallowed, so callers never learn that a write failed and
        // go on to the next line. A null msg throws NullPointerException from getBytes.
        try {
            // 打印文字
            byte[] send;
            send = msg.getBytes("gbk");
            outputStream.write(send, 0, send.length);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送打印指令
     * @param cmd
     */
    public static void selectCommand(byte[] cmd) {
        try {
            // The bytes go out exactly as given, with no encoding step, so command arrays reach
            // the stream unchanged.
            outputStream.write(cmd);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void printartingline(){


    }


    @SuppressLint("NewApi")
    public static String printTwoData(String Left, String Right) {
        StringBuilder sb = new StringBuilder();
        int leftTextLength = getBytesLength(Left);
        int rightTextLength = getBytesLength(Right);
        sb.append(Left);

        // 计算两侧文字中间的空格
        int marginBetweenMiddleAndRight = 46 - leftTextLength - rightTextLength - 5;

        for (int i = 0; i < marginBetweenMiddleAndRight; i++) {
            sb.append(" ");
        }
        sb.append(Right);
        return sb.toString();
    }

    /**
     * 打印三列数据
     *
     * @param leftText
     * @param middleText
     * @param rightText
     * @return
     */
    @SuppressLint("NewApi")
    public static String printThreeData(String leftText, String middleText, String rightText) {
        StringBuilder sb = new StringBuilder();
        // Truncation counts characters, not bytes. A 12-character text keeps its first 8 and gains
        // "..", so a left text of 8 Chinese characters becomes 16 + 2 = 18 bytes.
        if(leftText.length()>LEFT_TEXT_MAX_LENGTH){
            String left = leftText.substring(0,LEFT_TEXT_MAX_LENGTH);
            leftText = left+"..";
        }
        int leftTextLength = getBytesLength(leftText);
        int middleTextLength = getBytesLength(middleText);
        int rightTextLength = getBytesLength(rightText);

        LogUtils.tag("main").i("leftTextLength:" + leftTextLength);
        LogUtils.tag("main").i("middleTextLength:" + middleTextLength);
        LogUtils.tag("main").i("rightTextLength:" + rightTextLength);

        sb.append(leftText);
        // 计算左侧文字和中间文字的空格长度
        int marginBetweenLeftAndMiddle = LEFT_LENGTH - leftTextLength;
        for (int i = 0; i < marginBetweenLeftAndMiddle; i++) {
            sb.append(" ");
        }

        sb.append(middleText);
        // 计算右侧文字和中间文字的空格长度
        int marginBetweenMiddleAndRight = RIGHT_LENGTH - middleTextLength - rightTextLength;

        for (int i = 0; i < marginBetweenMiddleAndRight; i++) {
            sb.append(" ");
        }

        // 去掉最后一个字符后再追加右侧文字
        sb.delete(sb.length() - 1, sb.length()).append(rightText);

        return sb.toString();
    }

    /**
     * 商品类别分隔
     * @param cutline_text
     * @return
     */
    public static String printCuttingline(String cutline_text){
        int maxsize = 49;
        StringBuilder sb = new StringBuilder();
        // TextUtils.isEmpty treats null and "" alike; both give a plain rule of 49 dashes.
        if(TextUtils.isEmpty(cutline_text)){
            for(int i=0; i< maxsize; i++){
                sb.append("-");
            }
        }else{
            int textLength = getBytesLength(cutline_text);
            // The division is on ints, so Math.floor changes nothing and an odd remainder is
            // dropped. For example, "客户信息" (8 bytes) gets (49 - 8) / 2 = 20 dashes per side, 48
            // bytes in all. Text of 49 bytes or more gets no dashes.
            double BlankLength = Math.floor((maxsize - textLength)/2);
            for(int i=0; i< BlankLength; i++){
                sb.append("-");
            }
            sb.append(cutline_text);
            for(int i=0; i< BlankLength; i++){
                sb.append("-");
            }
        }

        sb.append(LINEBREAK);
        return sb.toString();
    }

    @SuppressLint("NewApi")
    private static int getBytesLength(String msg) {
        // Column maths uses byte length, not character length, because GB2312 stores each Chinese
        // character in two bytes and each ASCII character in one. A null msg throws
        // NullPointerException.
        return msg.getBytes(Charset.forName("GB2312")).length;
    }


//===================================================

    public static final byte[] RESET = {0x1b, 0x40};// 复位打印机

    public static final byte[] ALIGN_LEFT = {0x1b, 0x61, 0x00};// 左对齐

    public static final byte[] ALIGN_CENTER = {0x1b, 0x61, 0x01};// 中间对齐

    public static final byte[] ALIGN_RIGHT = {0x1b, 0x61, 0x02};// 右对齐

    public static final byte[] BOLD = {0x1b, 0x45, 0x01};// 加粗

    public static final byte[] BOLD_CANCEL = {0x1b, 0x45, 0x00};// 取消加粗

    public static final byte[] DOUBLE_HEIGHT_WIDTH = {0x1d, 0x21, 0x11};// 字体变成两倍大


    public static final byte[] DOUBLE_WIDTH = {0x1d, 0x21, 0x10};// 左右放大一倍

    public static final byte[] DOUBLE_HEIGHT = {0x1d,0x21,0x01};//上下放大一倍

    public static final byte[] NORMAL = {0x1d, 0x21, 0x00};// 标准大小

    public static final byte[] LINE_SPACING_DEFAULT = {0x1b, 0x32};// 默认行间距


    /**
     * 格式化物品名字
     * @param mealName
     * @return
     */
    public static String formatMealName(String mealName){
        // Null and empty names come back unchanged. Longer names are cut by character count, not
        // byte width, so a 12-character name becomes its first 8 characters plus "..".
        if(TextUtils.isEmpty(mealName)){
            return mealName;
        }
        if(mealName.length()>MEAL_NAME_MAX_LENGTH){
            return mealName.substring(0,MEAL_NAME_MAX_LENGTH)+"..";
        }else {
            return mealName;
        }

    }


    /**
     * 打印单据
     * @param printerBean
     */

    public static void printDocuments(PrinterBean printerBean){
        // data, its merchant, member and products, each product's spec and the merchant's region
        // are all dereferenced without null checks, so every one must be present.
        PrinterBean.DataBean data = printerBean.getData();
        String printType = printerBean.getPrintType();
        // Commands affect only the text that follows, so order matters: reset comes first, then
        // centering for the title, then NORMAL and ALIGN_LEFT for the body.
        selectCommand(PrintUtils.RESET);
        selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
        selectCommand(PrintUtils.ALIGN_CENTER);
        String name=data.getMerchant().getName();
        // A null printType throws NullPointerException here. Any value other than
        // "print_type_salesOrder" gets the return title.
        if (printType.equals("print_type_salesOrder")){
            PrintUtils.printText(name+"销售单据"+"\n"+"\n");
        }else {
            PrintUtils.printText(name+"退货单据"+"\n"+"\n");
        }



        PrintUtils.selectCommand(PrintUtils.NORMAL);
        PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
        PrintUtils.printText("开单时间:" + data.getCreatedTime()  + "\n");
        PrintUtils.printText("订单编号:" + data.getSn() + "\n");
        PrintUtils.printText(PrintUtils.printCuttingline("客户信息"));

        String enterpriceName = data.getMember().getEnterpriceName();
        if(!TextUtils.isEmpty(enterpriceName)){
            PrintUtils.printText("企业名称:" + enterpriceName + "\n");
        }
        PrintUtils.printText("会员名称:" + data.getMember().getName() + "\n");
        PrintUtils.printText("手机号:" + data.getMember().getMobile() + "\n");
        PrintUtils.printText(PrintUtils.printCuttingline("商品信息"));
        PrintUtils.printText("商品名称/规格"  + "\n");
        PrintUtils.printText(PrintUtils.printThreeData("单价", "数量","小计") + "\n");

        List<PrinterBean.DataBean.ProductsBean> productsBeanList = data.getProducts();

        // Each product prints two lines. The first is its name with the spec's count, unit and
        // package unit; the second holds price, count with package unit, and subtotal, in the
        // columns of the header printed above.
        for (int i=0;i<productsBeanList.size();i++){
            PrinterBean.DataBean.ProductsBean productsBean = productsBeanList.get(i);
            PrinterBean.DataBean.ProductsBean.SpecBean spec = productsBean.getSpec();
            PrintUtils.printText(productsBean.getName()+"("+spec.getCount()+spec.getUnit()+
                    "/"+spec.getPkgUnit()+")"+"\n");
            double price = productsBean.getPrice();
            int count = productsBean.getCount();
            // price+"" uses Java's double formatting, so a price of 12 prints as "12.0". Only this
            // first column is truncated past 8 characters.
            PrintUtils.printText(PrintUtils.printThreeData(price+""
                    , count+"("+spec.getPkgUnit()+")"
                    , productsBean.getSubtotal()+"") + "\n");

        }

        PrintUtils.printText(PrintUtils.printThreeData("合计", " "
                , data.getTotalPrice()+"") + "\n");

        PrintUtils.printText(PrintUtils.printCuttingline("结账信息"));

        int paymentType = data.getPaymentType();
        // The settlement block is chosen by exact printType strings. A type matching neither
        // prints no settlement lines but still prints the comment and store sections.
        if (printType.equals("print_type_salesOrder")){
            PrintUtils.printText("合计金额:" + data.getTotalPrice() +"元"+"\n");
            PrintUtils.printText("优惠金额:" + data.getCouponPrice() +"元"+"\n");
            PrintUtils.printText("待付金额:" + (data.getTotalPrice()-data.getCouponPrice())+"元"+"\n");
            //结算方式 2.现金，其余为赊欠
            if(paymentType==2){
                PrintUtils.printText("结算方式:现金"+ "\n");
            }else {
                PrintUtils.printText("结算方式:赊欠"+ "\n");
                PrintUtils.printText("实付金额:"+data.getRealPrice()+"元"+"\n");
                // Owed amount is total minus paid minus discount: a total of 100, a discount of 10
                // and 50 paid leave 40.
                PrintUtils.printText("欠款金额:" + (data.getTotalPrice()-data.getRealPrice()-data.getCouponPrice())+"元"+ "\n");
            }

        }else if (printType.equals("print_type_salesReturnOrder")){
            PrintUtils.printText("退款总金额:" + data.getTotalPrice() +"元"+"\n");
            PrintUtils.printText("抵充欠款金额:" + data.getCouponPrice() +"元"+"\n");
            PrintUtils.printText("实退金额:" + (data.getTotalPrice()-data.getCouponPrice())+"元"+"\n");
            //退货 1.现金 2.赊欠
            if (paymentType==1){
                PrintUtils.printText("结算方式:现金"+ "\n");

            }else if (paymentType==2){
                PrintUtils.printText("结算方式:赊欠"+ "\n");
            }

        }


        String comments = data.getComments();
        // Both null and empty comments print the "无" placeholder.
        if(TextUtils.isEmpty(comments)){
            PrintUtils.printText("备注:无"+"\n");
        }else {
            PrintUtils.printText("备注:"+comments+"\n");
        }
        PrintUtils.printText(PrintUtils.printCuttingline("店铺信息"));
        //商户信息
        PrinterBean.DataBean.MerchantBean merchant = data.getMerchant();
        PrinterBean.DataBean.MerchantBean.RegionBean region = merchant.getRegion();
        PrintUtils.printText("店铺名称:" +merchant.getName()+ "\n");
        PrintUtils.printText("联系方式:" +merchant.getMobile()+ "\n");
        PrintUtils.printText("店铺地址:" + region.getProvince()+region.getCity()+region.getDistrict()+merchant.getAddress()+ "\n");
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
        // The QR code of the order number is built by ESCUtil and sent through
        // BluetoothUtil.sendData rather than outputStream, between the centering command and the
        // centered caption that follows it.
        byte[] bytes = ESCUtil.getPrintQRCode(data.getSn(),8,2);
        BluetoothUtil.sendData(bytes);
        PrintUtils.printText("扫描二维码，查看订单"+"\n");
        PrintUtils.printText("********示例商城********"+"\n");




        // Trailing blank lines go out before BluetoothUtil.close; any further output for this
        // receipt has to be written above that call.
        PrintUtils.printText("\n\n\n\n");
        BluetoothUtil.close();

    }
}
