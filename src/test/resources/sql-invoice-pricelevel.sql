-- Suggested-sales SQL, invoice: customer 501 without a price list (pricing key 0) buys Cola at its price level 1.
UPDATE RtCustomer SET CustomerPricingKey = 0 WHERE CustomerID = 501;
UPDATE RTPRODUCT SET PriceLevel1 = 1.8 WHERE ItemNumber = '1001';
