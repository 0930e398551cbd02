-- Suggested-sales SQL, order: price list 11 runs from 20 days ago to 20 days ahead, so it spans a month boundary.
UPDATE RtPricingControl SET StartDate = date('now', '-20 day'), EndDate = date('now', '+20 day') WHERE PricingKey = 11;
