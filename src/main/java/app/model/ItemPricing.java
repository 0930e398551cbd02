/*
 * Two plain holders for pricing values. PriceRecord keeps a tier, cost, markup and count, and
 * PricedItem keeps list and net prices, discounts, tax, shipping, order limits, lead time and
 * currency. Both are non-static inner classes, so creating one needs an ItemPricing instance. No
 * method computes anything, so each value is returned exactly as last set.
 */
package app.model;

public class ItemPricing {

    public class PriceRecord {

        public int tier;
        public double cost;
        public double markup;
        public int count;

        public double getMarkup() {
            return markup;
        }

        public int getCount() {
            return count;
        }

        public int getTier() {
            return tier;
        }

        public double getCost() {
            return cost;
        }

        public void setMarkup(double v) { markup = v; }

        public void setCount(int n) {
            count = n;
        }

        public void setTier(int n) {
            tier = n;
        }

        public void setCost(double v) {
            cost = v;
        }

        /**
         * Discards its argument. PriceRecord has no note field, so a note passed here cannot be
         * read back.
         */
        public void setNote(String s) { }

    }

    public class PricedItem {

        public int quantityBreak;
        public double listPrice;
        /**
         * discount and discountPct are independent fields: setting one leaves the other unchanged.
         */
        public double discount;
        public int discountPct;
        /**
         * Not derived from listPrice, discount, taxAmount or shipping; callers set it themselves.
         */
        public double netPrice;
        public double taxAmount;
        public double shipping;
        /**
         * minOrder and maxOrder are not compared anywhere here, so minOrder > maxOrder is
         * accepted.
         */
        public int minOrder;
        public int maxOrder;
        public int leadTime;
        public String currency;

        public int getMinOrder() {
            return minOrder;
        }

        public double getDiscount() {
            return discount;
        }

        public int getMaxOrder() {
            return maxOrder;
        }

        public String getCurrency() {
            return currency;
        }

        public int getDiscountPct() {
            return discountPct;
        }

        public double getTaxAmount() {
            return taxAmount;
        }

        public double getNetPrice() {
            return netPrice;
        }

        public int getQuantityBreak() {
            return quantityBreak;
        }

        public double getShipping() {
            return shipping;
        }

        public int getLeadTime() {
            return leadTime;
        }

        public double getListPrice() {
            return listPrice;
        }

        public void setMinOrder(int n) {
            minOrder = n;
        }

        public void setDiscount(double v) {
            discount = v;
        }

        public void setMaxOrder(int n) {
            maxOrder = n;
        }

        public void setCurrency(String s) { currency = s;}

        public void setDiscountPct(int n) { discountPct = n;}

        public void setTaxAmount(double v) {
            taxAmount = v;
        }

        public void setNetPrice(double v) {
            netPrice = v;
        }

        public void setQuantityBreak(int n) {
            quantityBreak = n;
        }

        public void setShipping(double v) {
            shipping = v;
        }

        public void setLeadTime(int n ) { leadTime = n;}

        public void setListPrice(double v) { listPrice = v; }
    }
}
