/*
 * Holds a location reply: a result string and a DataBean with coordinates and address parts, laid
 * out like the JSON in the class comment. Every field, longitude and latitude included, is a
 * String, so coordinates travel as text and any arithmetic on them needs parsing first.
 */
package com.alibaba.weex.bean;

/**
 * 定位返回bean
 * <p>
 * {
 * "result":"success",
 * "data":{
 * "longitude":"113.93",
 * "latitude":"22.53",
 * "country":"中国",
 * "province":"广东省",
 * "city":"深圳市",
 * "district":"南山区",
 * "street":"科技园路",
 * "streetNum":"1号"
 * }
 * }
 */

public class LocationBean {

    /**
     * result : success
     * data : {"longitude":"113.93","latitude":"22.53","country":"中国","province":"广东省","city":"深圳市","district":"南山区","street":"科技园路","streetNum":"1号"}
     */

    private String result;
    private DataBean data;

    public LocationBean() {
    }

    /**
     * Sets result and data together; nothing here checks either for null.
     */
    public LocationBean(String result, DataBean data) {
        this.result = result;
        this.data = data;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Address parts run from broad to narrow: country, province, city, district, street and
     * streetNum; none is required, and any left unset stays null.
     */
    public static class DataBean {
        /**
         * Longitude and latitude are text, for example "113.93" and "22.53", not numbers.
         */
        private String longitude;
        private String latitude;
        private String country;
        private String province;
        private String city;
        private String district;
        private String street;
        private String streetNum;

        public DataBean() {
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getStreetNum() {
            return streetNum;
        }

        public void setStreetNum(String streetNum) {
            this.streetNum = streetNum;
        }
    }
}
