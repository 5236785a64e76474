package cn.com.melvelio.shellpublic.module.search;

/**
 * One keyword of the search history (table SEARCH_MODEL); the name is unique, the time is the last
 * search with it in ms.
 */
public class SearchModel {

    /**
     * Long, not long: null until the database assigns an id on insert.
     */
    private Long id;
    private String name;
    /**
     * Because the name is unique, a repeat search updates this time instead of adding a row.
     */
    private long time;

    public SearchModel() {
    }

    /**
     * New history entry; the id is assigned by the database on insert.
     */
    public SearchModel(String name, long time) {
        this.name = name;
        this.time = time;
    }

    /**
     * All-columns constructor used by SearchModelDao.
     */
    public SearchModel(Long id, String name, long time) {
        this.id = id;
        this.name = name;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
