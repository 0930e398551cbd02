-- Suggested-sales SQL, order: customer 501's route book (customer parameter 120 = 1 suggests from it): Juice is checked
-- against the shelf (10 to build to on day 1, sold by weight 0.5), Cola is not; price list 11 is in force.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (120, '1');
UPDATE RTPRODUCT SET UseAlternativeUOM = '1', Weight = 0.5 WHERE ItemNumber = '1003';
INSERT INTO RtCurrentRouteBookInf (CustomerID, ItemNumber, InvCheckFlag, BuildToQtyDay1, OrderPoint, RBCategoryID) VALUES (501, '1003', '1', 10, 2, 1), (501, '1001', '0', 5, 3, 1);
INSERT INTO RtPricingControl (PricingKey, PricingCode) VALUES (11, 'PL11');
