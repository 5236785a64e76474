/*
 * Callback the city presenter uses to deliver fetched cities to its screen.
 */
package cn.com.melvelio.shellpublic.module.setcity;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

import java.util.List;

public interface ISetCityView extends IBaseMvpView {

    void getList(List<CityModel> cityModels);

}
