/*
 * Loads aggregation settings from the bundled juhe_config.xml asset and fetches health-play advice
 * from the server. readJuHeSet stores the app secret and package id in JuheBuildParameters, and
 * the package id and app id in the shared game status. startJuHeInit only delegates to the request
 * that posts to the age_appropriate_tips/query endpoint and maps the JSON reply into a
 * JuHeAgeAppropriateMapper.
 */
package com.example.universalsdk.Juhe.Controller;

import android.content.Context;
import android.util.Xml;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Juhe.Mapper.JuHeAgeAppropriateMapper;
import com.example.universalsdk.Utils.JuheUtils.JuheBuildParameters;
import com.example.universalsdk.Utils.SendHttp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JuheInitController {

    /**
     * 读取聚合相关配置
     * @param context
     */
    public void readJuHeSet(Context context){
        // try-with-resources closes the asset stream. A missing asset or malformed XML is only
        // printed, so values set before the failure stay and later tags are never read.
        try (InputStream inputStream = context.getAssets().open("juhe_config.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream,"UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT){
                switch (eventType){
                    case XmlPullParser.START_TAG:
                        // Tag names are matched exactly and case-sensitively. nextText consumes
                        // the element's text, and a repeated tag overwrites the value from the
                        // earlier one.
                        if(parser.getName().equals("JuHe_AppSecret")){
                            JuheBuildParameters.setJuHeAppSecret(parser.nextText());
                        } else if (parser.getName().equals("JuHe_Package_Id")){
                            // The package id goes to both JuheBuildParameters and the game status,
                            // while the app id goes only to the game status.
                            String packageId = parser.nextText();
                            JuheBuildParameters.setJuHePackageId(packageId);
                            CommonStatus.getInstance().getGameStatus().
                                    package_id = packageId;
                        }else if(parser.getName().equals("JuHe_AppId")) {
                            CommonStatus.getInstance().getGameStatus()
                                    .app_id = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                // Advancing with next drives the loop to END_DOCUMENT; unrecognised tags and all
                // non-start events are skipped.
                eventType = parser.next();
            }
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取健康游戏忠告
     * @return 健康游戏忠告
     */
    private JuHeAgeAppropriateMapper getAgeAppropriateTips(){
        JuHeAgeAppropriateMapper juHeAgeAppropriateMapper = new JuHeAgeAppropriateMapper();
        // The only business parameter is the current time in milliseconds. It is passed through
        // startBuildParameter before posting to the URL registered under
        // age_appropriate_tips/query.
        JSONObject jsonObject = SendHttp.getInstance().startJuHePost(SendHttp.getInstance()
                .getUrlMap().get("age_appropriate_tips/query"), JuheBuildParameters.startBuildParameter(
                        new HashMap<String, String>(){{put("timestamp", String.valueOf(new Date().getTime()));}}));
        try {
            // Fields are filled in order, so a JSONException part way leaves the fields already
            // read set and the rest at their defaults. When success is false, only success is
            // filled.
            juHeAgeAppropriateMapper.success = jsonObject.getBoolean("success");
            if(juHeAgeAppropriateMapper.success){
                juHeAgeAppropriateMapper.message = jsonObject.getString("message");
                JSONObject dataObject = jsonObject.getJSONObject("data");
                juHeAgeAppropriateMapper.pos_x = dataObject.getDouble("pos_x");
                juHeAgeAppropriateMapper.pos_y = dataObject.getDouble("pos_y");
                juHeAgeAppropriateMapper.icon = dataObject.getString("icon"); // 按钮链接
                juHeAgeAppropriateMapper.content_url = dataObject.getString("content_url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return juHeAgeAppropriateMapper;
    }

    /**
     * 聚合初始化
     * @param juHeContext 上下文
     * @return 年龄忠告相关数据
     */
    public JuHeAgeAppropriateMapper startJuHeInit(Context juHeContext){
        // 获取健康游戏忠告
        return getAgeAppropriateTips();
    }


}
