/*
 * Builds a JSON request for one page of jobs, sends it through DoHttp and reports the outcome to
 * the IJobView. The public methods differ only in the endpoint and the fields they send, and all
 * share one callback shape. On success, the progress dialog is dismissed and the HttpEntity goes
 * to view.getList. On failure, the dialog is dismissed, the message is toasted and view.error is
 * called. Exceptions thrown while building or sending the request take that same failure path
 * through the catch blocks.
 */
package cn.com.melvelio.shellpublic.module.main.jobs;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.Const;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.com.melvelio.shellpublic.util.LocationUtil;

import com.alibaba.fastjson.JSONObject;

public class JobPresenterImpl extends BasePresenter implements JobPresenter {
    /**
     * Only the two-argument constructor assigns this field. Every callback and catch block below
     * reports through it.
     */
    private IJobView view;
    private Context mContext;

    public JobPresenterImpl(Context context, IJobView view) {
        super(context, view);
        this.view = view;
        mContext = context;
    }

    /**
     * Leaves view unassigned. All list methods report through view, so they need the two-argument
     * constructor.
     */
    public JobPresenterImpl(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void getList(String area, String jobType, String sort, String special, int pageNo) {
        try {
            JSONObject json = new JSONObject();
            // The city code comes from saved preferences and is sent under the key "city" here,
            // while getList(int) sends the same value under "cityCode".
            json.put("city", ConfigPreferences.getInstance(mContext).getCityCode());
            json.put("area", area);
            json.put("jobType", jobType);
            json.put("sort", sort);
            json.put("special", special);
            // The page index is sent as a string, so page 2 becomes "2". The page size is passed
            // as Const.PAGESIZE unchanged.
            json.put("pageIndex", pageNo + "");
            json.put("pageSize", Const.PAGESIZE);
            // The current location is looked up separately for longitude and latitude. If either
            // lookup throws, the catch below reports it like a failed request.
            json.put("longitude", LocationUtil.getInstance(mContext).getCurrentLocation().longitude);
            json.put("latitude", LocationUtil.getInstance(mContext).getCurrentLocation().latitude);
            DoHttp.execute(json, new UrlConstant().getJOBLIST(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    view.getList(httpEntity);
                }

                @Override
                public void fail(String msg) {
                    view.dismissProgressDialog();
                    view.showToast(msg);
                    view.error();
                }
            });
        } catch (Exception e) {
            // Handles failures raised before or during the call, such as from the preference or
            // location lookups. The view sees the exception message as a toast and then gets
            // error().
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());
            view.error();
        }
    }

    @Override
    public void getOtherList(int type, int pageNo) {
        try {
            JSONObject json = new JSONObject();
            // The type picks one preset filter. Type 1 sends jobType "2", type 2 sends sort "2",
            // type 3 sends isLongTerm "1" and type 4 sends isLongTerm "0". Any other type adds no
            // filter, so only paging and location go to the job list endpoint.
            if (type == 1) {
                json.put("jobType", "2");
            } else if (type == 2) {
                json.put("sort", "2");
            } else if (type == 3) {
                json.put("isLongTerm", "1");
            } else if (type == 4) {
                json.put("isLongTerm", "0");
            }
            json.put("pageIndex", pageNo + "");
            json.put("pageSize", Const.PAGESIZE);
            json.put("longitude", LocationUtil.getInstance(mContext).getCurrentLocation().longitude);
            json.put("latitude", LocationUtil.getInstance(mContext).getCurrentLocation().latitude);
            DoHttp.execute(json, new UrlConstant().getJOBLIST(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    view.getList(httpEntity);
                }

                @Override
                public void fail(String msg) {
                    view.dismissProgressDialog();
                    view.showToast(msg);
                    view.error();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());
            view.error();
        }
    }

    @Override
    public void getOtherList(int pageNo) {
        try {
            JSONObject json = new JSONObject();
            json.put("pageIndex", pageNo + "");
            json.put("pageSize", Const.PAGESIZE);
            json.put("longitude", LocationUtil.getInstance(mContext).getCurrentLocation().longitude);
            json.put("latitude", LocationUtil.getInstance(mContext).getCurrentLocation().latitude);
            // Unlike the typed overload, this targets the nearby job list endpoint and sends no
            // filter, only paging and location.
            DoHttp.execute(json, new UrlConstant().getNEARJOBLIST(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    view.getList(httpEntity);
                }

                @Override
                public void fail(String msg) {
                    view.dismissProgressDialog();
                    view.showToast(msg);
                    view.error();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());
            view.error();
        }
    }

    @Override
    public void getList(int pageNo) {
        try {
            JSONObject json = new JSONObject();
            // No location is sent here. The request carries only the city code and paging, and it
            // goes to the JOBFAVLIST endpoint.
            json.put("cityCode", ConfigPreferences.getInstance(mContext).getCityCode());
            json.put("pageIndex", pageNo + "");
            json.put("pageSize", Const.PAGESIZE);
            DoHttp.execute(json, new UrlConstant().getJOBFAVLIST(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    view.getList(httpEntity);
                }

                @Override
                public void fail(String msg) {
                    view.dismissProgressDialog();
                    view.showToast(msg);
                    view.error();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());
            view.error();
        }
    }

    @Override
    public void getSearchList(String keyword, int pageNo) {
        try {
            JSONObject json = new JSONObject();
            // The keyword is sent as given, with no trimming or empty check here.
            json.put("keyword", keyword);
            json.put("pageIndex", pageNo + "");
            json.put("pageSize", Const.PAGESIZE);
            json.put("longitude", LocationUtil.getInstance(mContext).getCurrentLocation().longitude);
            json.put("latitude", LocationUtil.getInstance(mContext).getCurrentLocation().latitude);
            // Only this method shows the progress dialog itself, and it does so after the request
            // body is built. If building the body throws first, the catch still calls
            // dismissProgressDialog.
            view.showProgressDialog();
            DoHttp.execute(json, new UrlConstant().getSEARCHJOBLIST(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    view.getList(httpEntity);
                }

                @Override
                public void fail(String msg) {
                    view.dismissProgressDialog();
                    view.showToast(msg);
                    view.error();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());
            view.error();
        }
    }
}
