/*
 * Reads upload credentials from a response. parse keeps a second parsed copy of the whole response
 * in config and checks the TagCode. On 0 it replaces json with the nested config object before
 * reading the token, URL, signature, policy, bucket, thumbnail URL, domain, cloud type, upload
 * flag and access keys. getJson returns the full response, not the nested object.
 */
package com.galmeto.kkcommon.sns.parser;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class UploadTokenParser extends JsonParser {

    public String getUpToken() {
        return upToken;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    private int resUpload;

    private int eCloudType;

    public String getSignature() {
        return signature;
    }

    public String getPolicy() {
        return policy;
    }

    private String signature;

    private String policy;

    private String upToken;

    private String fileUrl;

    /**
     * Holds the full parsed response, TagCode included, separately from json, which gets replaced
     * by its nested config object.
     */
    private JSONObject config;

    private String bucket;

    private String thumbUrl;

    private String domain;

    private String accessKeyId;

    private String accessKeySecret;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getBucket() {
        return bucket;
    }

    public String getDomain() {
        return domain;
    }

    public int getResUpload() {
        return resUpload;
    }

    public JSONObject getJson() {
        return config;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getECloudType() {
        return eCloudType;
    }

    @Override
    public long parse(String jsonStr) {
        long flag = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            config = NBSJSONObjectInstrumentation.init(jsonStr);
            if (json.has("TagCode")) {
                String tag = json.getString("TagCode");
                flag = tag != null ? Integer.parseInt(tag) : -1;

                // A nonzero code returns before json is replaced, leaving json as the full
                // response.
                if (flag != 0) {
                    return flag;
                }
                // getJSONObject throws when config is missing or is not an object. The catch then
                // returns the code 0 with every credential field unchanged.
                json = json.getJSONObject("config");
                upToken = getString("upToken");
                fileUrl = getString("fileUrl");
                signature = getString("signature");
                policy = getString("policy");
                bucket = getString("bucket");
                thumbUrl = getString("thumbUrl");
                domain = getString("domain");


                eCloudType = getInt("eCloudType");
                resUpload = getInt("resUpload");


                // The response key spells "ID" in capitals while the field uses "Id".
                accessKeyId = getString("accessKeyID");
                accessKeySecret = getString("accessKeySecret");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
