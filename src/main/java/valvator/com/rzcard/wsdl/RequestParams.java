/*
 * Holds string request parameters in a map that can only be created through the nested Builder,
 * because the constructor is private. The Builder either starts empty or copies another map's
 * entries into a fresh instance. It then takes chained putParam calls, which store numbers via
 * String.valueOf and skip null strings. build returns that same instance.
 */
package valvator.com.rzcard.wsdl;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求的参数
 */
@SuppressWarnings("unused")
public class RequestParams extends HashMap<String, String> {


    private RequestParams() {
        super();
    }

    /**
     * A null value is ignored rather than stored, so any existing entry under the key is left
     * unchanged.
     */
    public void putParam(String key, String value) {
        if (value != null) {
            this.put(key, value);
        }
    }

    public void putParam(String key, long value) {
        this.put(key, String.valueOf(value));
    }

    public void putParam(String key, double value) {
        this.put(key, String.valueOf(value));
    }

    public static class Builder {
        RequestParams mParams;

        public Builder(RequestParams params) {
            mParams = new RequestParams();
            mParams.putAll(params);
        }

        public Builder(Map params) {
            mParams = new RequestParams();
            mParams.putAll(params);
        }

        public Builder() {
            mParams = new RequestParams();
        }


        public Builder putParam(String key, String value) {
            if (value != null) {
                mParams.put(key, value);
            }
            return this;
        }

        public Builder putParam(String key, int value) {
            mParams.put(key, String.valueOf(value));
            return this;
        }

        public Builder putParam(String key, double value) {
            mParams.put(key, String.valueOf(value));
            return this;
        }

        public Builder putParam(String key, long value) {
            mParams.put(key, String.valueOf(value));
            return this;
        }


        public RequestParams build() {
            return mParams;
        }
    }


}
