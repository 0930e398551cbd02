package app.currency;

/**
 * One currency offered for a transaction: its code and the rate to the base currency (1 for the
 * base currency itself). DbCommon.getCurrencyCodes fills the list that CurrencyDialogFragment shows.
 */
public class Currency {

    public String currencyCode;
    public double exchangeRate;
    public String description;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
