-- With invoice-currency.sql: the converter quotes its rate from EUR (id 2), not from the base currency, so amounts
-- show divided by the rate (auto sync off).
UPDATE RtCurrencyConverter SET FromCurrencyID = 2;
