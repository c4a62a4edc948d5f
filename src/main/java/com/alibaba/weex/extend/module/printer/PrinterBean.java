/*
 * Data model for one printed document, filled from a JSON string by getPrinterBean through
 * fastjson. printType names the kind of document and data holds its content: created time, member,
 * product lines, money amounts, payment type, comments, and the merchant with its region. Every
 * nested type is a static class with an implicit no-arg constructor and getter/setter pairs, which
 * fastjson uses to fill it key by key; a property whose name stops matching its JSON key is left
 * at its default without any error.
 */
package com.alibaba.weex.extend.module.printer;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 打印单据bean
 * <p>
 * {
 * "printType":"print_type_salesOrder",//print_type_salesOrder-销售单，print_type_salesReturnOrder-退货单
 * "data":{
 * "createdTime":"2017-06-01 10:00:00",
 * "sn":"201706011000001",
 * "member":{"enterpriceName":"","name":"张三","mobile":"13800000000"},
 * "products":[{"name":"复合肥","price":120.0,"count":2,"subtotal":240.0,
 * "spec":{"count":"40","unit":"kg","pkgUnit":"袋"}}],
 * "totalPrice":240.0,
 * "couponPrice":10.0,
 * "realPrice":200.0,
 * "paymentType":2,//销售单 2-现金，其余为赊欠；退货单 1-现金，2-赊欠
 * "comments":"",
 * "merchant":{"name":"示例农资店","mobile":"0755-00000000","address":"示例路1号",
 * "region":{"province":"广东省","city":"深圳市","district":"南山区"}}
 * }
 * }
 */

public class PrinterBean {
    /**
     * Kept as the raw string from JSON; a missing or unknown value is not rejected here.
     */
    private String printType;
    private DataBean data;

    public String getPrintType() {
        return printType;
    }

    public void setPrintType(String printType) {
        this.printType = printType;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Parses the print options sent from JS with fastjson.
     */
    public static PrinterBean getPrinterBean(String json) {
        // Keys are matched to the setters below; absent keys leave objects null and numbers 0, and
        // text fastjson cannot parse throws its JSONException instead of returning a bean.
        return JSON.parseObject(json, PrinterBean.class);
    }

    public static class DataBean {
        /**
         * Kept as text and not parsed into a date.
         */
        private String createdTime;
        private String sn;
        private MemberBean member;
        private List<ProductsBean> products;
        /**
         * The three amounts are taken as sent; none is derived from the others here.
         */
        private double totalPrice;
        private double couponPrice;
        private double realPrice;
        /**
         * A missing key leaves 0, which matches neither cash code listed in the class comment.
         */
        private int paymentType;
        /**
         * Null when the key is absent, an empty string when sent as "".
         */
        private String comments;
        private MerchantBean merchant;

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public MemberBean getMember() {
            return member;
        }

        public void setMember(MemberBean member) {
            this.member = member;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public void setProducts(List<ProductsBean> products) {
            this.products = products;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public double getCouponPrice() {
            return couponPrice;
        }

        public void setCouponPrice(double couponPrice) {
            this.couponPrice = couponPrice;
        }

        public double getRealPrice() {
            return realPrice;
        }

        public void setRealPrice(double realPrice) {
            this.realPrice = realPrice;
        }

        public int getPaymentType() {
            return paymentType;
        }

        public void setPaymentType(int paymentType) {
            this.paymentType = paymentType;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public MerchantBean getMerchant() {
            return merchant;
        }

        public void setMerchant(MerchantBean merchant) {
            this.merchant = merchant;
        }

        public static class MemberBean {
            /**
             * Spelled enterpriceName to match the JSON key; renaming its getter or setter would
             * stop fastjson from filling it.
             */
            private String enterpriceName;
            private String name;
            private String mobile;

            public String getEnterpriceName() {
                return enterpriceName;
            }

            public void setEnterpriceName(String enterpriceName) {
                this.enterpriceName = enterpriceName;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }
        }

        /**
         * One product line; count here is a whole number while spec.count is text, so a spec value
         * such as "40" stays a string.
         */
        public static class ProductsBean {
            private String name;
            private double price;
            private int count;
            /**
             * Stored as sent, e.g. 240.0 for price 120.0 and count 2 in the sample; it is not
             * computed from them.
             */
            private double subtotal;
            private SpecBean spec;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public double getSubtotal() {
                return subtotal;
            }

            public void setSubtotal(double subtotal) {
                this.subtotal = subtotal;
            }

            public SpecBean getSpec() {
                return spec;
            }

            public void setSpec(SpecBean spec) {
                this.spec = spec;
            }

            /**
             * All three values are strings, e.g. count "40", unit "kg", pkgUnit "袋" in the sample.
             */
            public static class SpecBean {
                private String count;
                private String unit;
                private String pkgUnit;

                public String getCount() {
                    return count;
                }

                public void setCount(String count) {
                    this.count = count;
                }

                public String getUnit() {
                    return unit;
                }

                public void setUnit(String unit) {
                    this.unit = unit;
                }

                public String getPkgUnit() {
                    return pkgUnit;
                }

                public void setPkgUnit(String pkgUnit) {
                    this.pkgUnit = pkgUnit;
                }
            }
        }

        /**
         * region carries province, city and district, as in the class comment.
         */
        public static class MerchantBean {
            private String name;
            private String mobile;
            private String address;
            private RegionBean region;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public RegionBean getRegion() {
                return region;
            }

            public void setRegion(RegionBean region) {
                this.region = region;
            }

            /**
             * Same fields as the region of a location lookup.
             */
            public static class RegionBean extends com.alibaba.weex.bean.RegionBean {
            }
        }
    }
}
