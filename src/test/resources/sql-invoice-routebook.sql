-- Suggested-sales SQL, invoice: customer 501 buys on credit (sales mode 1) from its route book: Cola is checked against
-- the shelf (10 to build to on day 1, sold by weight 0.5), Water is not; price list 1 is in force.
UPDATE RtCustomer SET SalesMode = 1 WHERE CustomerID = 501;
UPDATE RTPRODUCT SET UseAlternativeUOM = '1', Weight = 0.5 WHERE ItemNumber = '1001';
INSERT INTO RtCurrentRouteBookInf (CustomerID, ItemNumber, InvCheckFlag, BuildToQtyDay1, OrderPoint, RBCategoryID) VALUES (501, '1001', '1', 10, 2, 1), (501, '1002', '0', 5, 3, 1);
INSERT INTO RtPricingControl (PricingKey, PricingCode) VALUES (1, 'PL1');
-- the stock-take keypad's base unit (as order-stock.sql)
INSERT INTO RtUOM (UnitsOfMeasure, UnitsOfMeasureA, MobileVisible, BusinessType, OutletOwnerType) VALUES ('EA', 'EA', '1', 1, 0);
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2028, '1');
