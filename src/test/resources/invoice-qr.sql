-- The invoice's QR code through the EFRIS tax module (parameter 2090): the depot's TIN, the tax payer (parameter 2104) and the customer's TIN.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2090, '1'), (2104, 'Main Depot Ltd');
UPDATE RtLocationDetails SET TradeIDNumber = '1000123456' WHERE LocationID = 1;
INSERT INTO RtCustomerInfo (CustomerID, TINNumber) VALUES (501, '2000654321');
