-- A customer on the van route whose goods come back: return and damage prices on the products.
INSERT INTO RtCustomer (CustomerID, CustomerCode, CustomerName, CustomerNameA, CustomerStatus, CustomerPriceLevel, CustomerPricingKey, SalesMode, OfficeAccount, TaxID, City)
  VALUES (301, 'C301', 'Corner Shop', 'Corner Shop', 1, 1, 0, 1, 0, 0, 'Harbour City');
UPDATE RtProduct SET DefaultDebitPrice = 2.0, DefaultCreditPrice = '1.8', DefaultDamagePrice = 1.0 WHERE ItemNumber = '1001';
UPDATE RtProduct SET DefaultDebitPrice = 3.0, DefaultCreditPrice = '2.5', DefaultDamagePrice = 1.5 WHERE ItemNumber = '1002';
