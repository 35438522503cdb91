/*
 * Describes one payment mode shown to the user, built from a JSON array string that is either a
 * built-in default resource or a string the caller supplies. parseParams turns each array element
 * into an instance, and Parcelable support lets the resulting list travel between Android
 * components. Parsing never throws: empty or malformed input is logged and yields an empty or
 * partial list.
 */
package oms.mmc.pay;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import oms.mmc.R;
import oms.mmc.pay.log.PayLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMCPayOnLineParams implements Parcelable {

    public String paymodeId;
    public String paymodeName;
    public String isRecommend;
    public String recommendString;
    public String description;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor, which reads the five strings back in
     * this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.paymodeId);
        dest.writeString(this.paymodeName);
        dest.writeString(this.isRecommend);
        dest.writeString(this.recommendString);
        dest.writeString(this.description);
    }

    public MMCPayOnLineParams() {
    }

    protected MMCPayOnLineParams(Parcel in) {
        this.paymodeId = in.readString();
        this.paymodeName = in.readString();
        this.isRecommend = in.readString();
        this.recommendString = in.readString();
        this.description = in.readString();
    }

    public static final Creator<MMCPayOnLineParams> CREATOR = new OnLineParamsCreator();

    @Override
    public String toString() {
        return "MMCPayOnLineParams={" +
                "paymodeId='" + paymodeId + '\'' +
                ", paymodeName='" + paymodeName + '\'' +
                ", isRecommend='" + isRecommend + '\'' +
                ", recommendString='" + recommendString + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    /**
     * The gm flag picks which of the two default resource strings is parsed.
     */
    public static List<MMCPayOnLineParams> getDefaultParams(Context context, boolean gm) {
        String defaultParams = gm ? context.getString(R.string.com_velviria_pay_default_online_params_gm)
                : context.getString(R.string.com_velviria_pay_default_online_params);
        return parseParams(defaultParams);
    }

    /**
     * Example:
     * [{"paymodeId":"1","isRecommend":"0","paymodeName":"A","recommendString":"","description":""}]
     * yields one item. Each element needs all five keys; the first missing key or bad element
     * stops the loop, keeping only the items read before it. The list returned is never null.
     */
    public static List<MMCPayOnLineParams> parseParams(String paramsString){
        List<MMCPayOnLineParams> list = new LinkedList<MMCPayOnLineParams>();

        if (!TextUtils.isEmpty(paramsString)) {
            try {
                JSONArray params = new JSONArray(paramsString);
                for (int i = 0; i < params.length(); i++) {
                    JSONObject o = params.getJSONObject(i);
                    MMCPayOnLineParams param = new MMCPayOnLineParams();
                    param.paymodeId = o.getString("paymodeId");
                    param.isRecommend = o.getString("isRecommend");
                    param.paymodeName = o.getString("paymodeName");
                    param.recommendString = o.getString("recommendString");
                    param.description = o.getString("description");
                    list.add(param);
                }
            } catch (JSONException e) {
                PayLogger.error("MMCPayOnLineParams", "values/string 下面的com_mmc_pay_default_online_params字符串配置出错或者友盟在线参数配置出错", e);
            }
        } else {
            PayLogger.error("MMCPayOnLineParams", "values/string 下面的com_mmc_pay_default_online_params字符串配置出错或者友盟在线参数配置为空");
        }
        return list;
    }
}
