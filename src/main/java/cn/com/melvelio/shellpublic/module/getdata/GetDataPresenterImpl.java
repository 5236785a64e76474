/*
 * Requests region data and dictionary lists from the server. Region and job-type data are
 * versioned and cached: the stored version goes out with the request, any returned data and
 * version are written back to AreaConfig or JobTypeConfig, and an EventBus event tells subscribers
 * to reread the cache. Every other dictionary request sends only a dictType to the same dictionary
 * endpoint and passes the raw response to IGetdataView.getDict. Failures are dropped in every
 * method, so no cache update, event or view callback follows a failed request.
 */
package cn.com.melvelio.shellpublic.module.getdata;

import android.content.Context;

import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.com.melvelio.shellpublic.util.AreaConfig;
import cn.com.melvelio.shellpublic.util.JobTypeConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

public class GetDataPresenterImpl extends BasePresenter implements GetDataPresenter {
    private Context mContext;

    /**
     * Set only by the two-argument constructor; getQuestionData, getJobTime, getJobClass,
     * getPayType and getOnlineJobType all call it, so they need that constructor.
     */
    private IGetdataView view;

    public GetDataPresenterImpl(Context context) {
        super(context);
        this.mContext = context;
    }

    public GetDataPresenterImpl(Context context, IGetdataView view) {
        super(context);
        this.mContext = context;
        this.view = view;
    }

    @Override
    public void getAreaData() {
        try {
            JSONObject json = new JSONObject();
            // Sends the cached version, and a dataVersion in the response replaces it below.
            json.put("dataVersion", AreaConfig.getInstance(mContext).getVersion());
            json.put("dataScene", "0");
            DoHttp.execute(json, new UrlConstant().getAREADATA(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    // The entity is serialized back to JSON and its data field is parsed again,
                    // which yields a plain JSONObject to query by key.
                    JSONObject jsonObject = JSON.parseObject(JSON.parseObject(JSON.toJSONString(httpEntity)).getString("data"));
                    // Each key is stored only when present, so a reply without zones keeps the
                    // cached regions.
                    if (jsonObject.containsKey("zones")) {
                        AreaConfig.getInstance(mContext).setArea(jsonObject.getString("zones"));
                    }
                    if (jsonObject.containsKey("dataVersion")) {
                        AreaConfig.getInstance(mContext).setVersion(jsonObject.getString("dataVersion"));
                    }
                    // Posted even when neither key was present, so subscribers reread AreaConfig
                    // after every successful reply.
                    EventBus.getDefault().post(new PubEvent.UpdateAreaData());
                }

                @Override
                public void fail(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void getTypeData() {
        try {
            JSONObject json = new JSONObject();
            // Same cache pattern as getAreaData, with the list read from the job_type key and
            // stored in JobTypeConfig.
            json.put("dictType", "job_type");
            json.put("dataVersion", JobTypeConfig.getInstance(mContext).getVersion());
            DoHttp.execute(json, new UrlConstant().getGETDICT(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    JSONObject dataJson = JSON.parseObject(JSON.parseObject(JSON.toJSONString(httpEntity)).getString
                            ("data"));
                    if (dataJson.containsKey("job_type")) {
                        JobTypeConfig.getInstance(mContext).setType(dataJson.getString("job_type"));
                    }
                    if (dataJson.containsKey("dataVersion")) {
                        JobTypeConfig.getInstance(mContext).setVersion(dataJson.getString("dataVersion"));
                    }
                    EventBus.getDefault().post(new PubEvent.UpdateTypeData());
                }

                @Override
                public void fail(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Not part of GetDataPresenter, and it sends no version. The raw response goes to getDict,
     * where it can be parsed into DictQuestionModel.
     */
    public void getQuestionData() {
        try {
            JSONObject json = new JSONObject();
            json.put("dictType", "question_type");
            DoHttp.execute(json, new UrlConstant().getGETDICT(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.getDict(httpEntity);
                }

                @Override
                public void fail(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void getJobTime() {
        try {
            JSONObject json = new JSONObject();
            // Sends only the dictType; DictTimeModel names its list field work_time to match.
            json.put("dictType", "work_time");
            DoHttp.execute(json, new UrlConstant().getGETDICT(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    // getDict receives every dictionary response from this class, each in raw
                    // form.
                    view.getDict(httpEntity);

                }

                @Override
                public void fail(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getJobClass() {
        try {
            JSONObject json = new JSONObject();
            // DictClassModel's work_class field matches this dictType.
            json.put("dictType", "work_class");
            DoHttp.execute(json, new UrlConstant().getGETDICT(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.getDict(httpEntity);
                }

                @Override
                public void fail(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getPayType() {
        try {
            JSONObject json = new JSONObject();
            // DictPayTypeModel's balance_type field matches this dictType.
            json.put("dictType", "balance_type");
            DoHttp.execute(json, new UrlConstant().getGETDICT(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.getDict(httpEntity);
                }

                @Override
                public void fail(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getOnlineJobType() {
        try {
            JSONObject json = new JSONObject();
            // DictOJTypeModel's onlinetask_type field matches this dictType.
            json.put("dictType", "onlinetask_type");
            DoHttp.execute(json, new UrlConstant().getGETDICT(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.getDict(httpEntity);
                }

                @Override
                public void fail(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
