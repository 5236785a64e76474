/*
 * Holds one page of sign-in records: a page number and the list of record items. Items are a
 * non-static inner class, so each item is bound to the model that created it and reads that
 * model's list to decide its row type. Even positions get DOUBLE and odd positions get SINGLE,
 * which gives the adapter alternating layouts. getStatusStr turns the numeric sign state into one
 * of four fixed labels.
 */
package cn.com.melvelio.shellpublic.module.sign;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class SignRecordModel implements Serializable {

    private int page;
    private List<RecordItemModel> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<RecordItemModel> getList() {
        return list;
    }

    public void setList(List<RecordItemModel> list) {
        this.list = list;
    }

    /**
     * Being an inner class, an item can only be created through an enclosing SignRecordModel,
     * whose list field getItemType reads.
     */
    public class RecordItemModel implements Serializable, MultiItemEntity {

        public static final String STATUS1 = "未签到";
        public static final String STATUS2 = "已签到";
        public static final String STATUS3 = "被商家驳回";
        public static final String STATUS4 = "补签到";

        /**
         * View-type keys the adapter registers a layout for; getItemType returns one of them.
         */
        public static final int SINGLE = 1;
        public static final int DOUBLE = 2;

        @Override
        public int getItemType() {
            // indexOf finds the item's position in the enclosing list; for example, index 0 gives
            // DOUBLE and index 1 gives SINGLE. An item not in the list gets -1, and -1 % 2 is -1
            // in Java, so it gets SINGLE.
            return list.indexOf(this) % 2 == 0 ? DOUBLE : SINGLE;
        }

        //0：未签到，1：已签到，2：被商家驳回，3：补签到
        private int signState;
        //签到时间戳
        private long signTime;
        //签到距离
        private int distance;
        //退出状态
        private int exitFlag;

        public int getSignState() {
            return signState;
        }

        public void setSignState(int signState) {
            this.signState = signState;
        }

        public long getSignTime() {
            return signTime;
        }

        public void setSignTime(long signTime) {
            this.signTime = signTime;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public int getExitFlag() {
            return exitFlag;
        }

        public void setExitFlag(int exitFlag) {
            this.exitFlag = exitFlag;
        }

        /**
         * States 0 to 3 map to STATUS1 to STATUS4 in order; any other value falls back to STATUS1,
         * the same label as 0.
         */
        public String getStatusStr() {

            String str;
            switch (signState) {
                case 0:
                    str = STATUS1;
                    break;
                case 1:
                    str = STATUS2;
                    break;
                case 2:
                    str = STATUS3;
                    break;
                case 3:
                    str = STATUS4;
                    break;
                default:
                    str = STATUS1;
            }

            return str;
        }
    }
}
