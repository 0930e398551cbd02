-- Suggested-sales SQL, order: customer 501 without a price list (pricing key 0) buys at the products' default prices.
UPDATE RtCustomer SET CustomerPricingKey = 0 WHERE CustomerID = 501;
