/*
 * Serializable beans for the wallet screen. The outer object carries the balance, the withdraw
 * count and limits, the page count and one page of bill items. Each nested item describes one bill
 * with its type, channel, company picture, amount, time, order number and status. Amounts stay
 * yuan strings as the server sends them, and nothing is parsed or derived here.
 */
package cn.com.melvelio.shellpublic.module.wallet;

import java.io.Serializable;
import java.util.List;

/**
 * Wallet balance and withdraw limits plus one page of the bill; page is the total page count.
 * Amounts are yuan strings.
 */
public class WalletDetailModel implements Serializable {

    //余额
    private String totalSum;
    //剩余提现次数
    private int numberTimes;
    /**
     * The minimum and maximum withdraw amounts are text such as "10.00". Parse them before
     * comparing, because as strings "100" sorts before "20".
     */
    private String withdrawMin;
    private String withdrawMax;
    //总页数
    private int page;
    /**
     * This field has no initializer, so it is null until setList is called.
     */
    private List<WalletDetailItem> list;

    public String getTotalSum() {
        return totalSum;
    }

    public void setTotalSum(String totalSum) {
        this.totalSum = totalSum;
    }

    public int getNumberTimes() {
        return numberTimes;
    }

    public void setNumberTimes(int numberTimes) {
        this.numberTimes = numberTimes;
    }

    public String getWithdrawMin() {
        return withdrawMin;
    }

    public void setWithdrawMin(String withdrawMin) {
        this.withdrawMin = withdrawMin;
    }

    public String getWithdrawMax() {
        return withdrawMax;
    }

    public void setWithdrawMax(String withdrawMax) {
        this.withdrawMax = withdrawMax;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<WalletDetailItem> getList() {
        return list;
    }

    public void setList(List<WalletDetailItem> list) {
        this.list = list;
    }

    /**
     * A single bill row. Its type and channel are ints, but the other fields are text.
     */
    public static class WalletDetailItem implements Serializable {

        //0充值 1提现 其他工资发放
        private int type;
        //0支付宝 1微信
        private int tradeChannel;
        private String companyPic;
        /**
         * Yuan as text, unlike the fen int of OnlineJobItemModel, so "12.50" here equals a
         * taskPrice of 1250.
         */
        private String amount;
        private String createTime;
        private String orderNo;
        /**
         * Kept as the server's raw text, with no code mapping defined here.
         */
        private String status;

        /**
         * An int here, whereas WalletTabAdapter sends its filter as the strings "0", "1" and "2".
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getTradeChannel() {
            return tradeChannel;
        }

        public void setTradeChannel(int tradeChannel) {
            this.tradeChannel = tradeChannel;
        }

        public String getCompanyPic() {
            return companyPic;
        }

        public void setCompanyPic(String companyPic) {
            this.companyPic = companyPic;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
