-- Corner Shop buys on price list 11, in force from a year ago until a year ahead; Cola is in its route book and returns at 1.60 on that list.
UPDATE RtCustomer SET CustomerPricingKey = 11 WHERE CustomerID = 301;
INSERT INTO RtCurrentRouteBookInf (CustomerID, ItemNumber, InvCheckFlag, OrderPoint, RBCategoryID) VALUES (301, '1001', '0', 0, 1);
INSERT INTO RtPricingDetail (PricingKey, ItemNumber, DebitPrice, CreditPrice, DamagePrice, DepositPrice) VALUES (11, '1001', 2.0, 1.6, 1.0, 0);
INSERT INTO RtPricingControl (PricingKey, PricingCode, StartDate, EndDate) VALUES (11, 'PL11', date('now', '+1 day', '-1 year'), date('now', '-1 day', '+1 year'));
