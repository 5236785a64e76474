/*
 * Loads the list of selectable cities for the city-picking screen.
 */
package cn.com.melvelio.shellpublic.module.setcity;

public interface SetCityPresenter {

    void getCityList();

}
