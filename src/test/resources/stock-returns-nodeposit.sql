-- Price list 11 carries no deposit price for Cola, and the product has no default deposit price.
UPDATE RtPricingDetail SET DepositPrice = NULL WHERE PricingKey = 11 AND ItemNumber = '1001';
