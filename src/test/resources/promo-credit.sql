-- Invoice credit limit: customer 501 buys on credit (sales mode 1); of its 200 credit limit 150 is
-- owed already, so 50 is left.
UPDATE RtCustomer SET SalesMode = 1 WHERE CustomerID = 501;
UPDATE RtCreditDetail SET CreditLimit = 200, InvoiceCreditLimit = 200, IntradayCreditLimit = 200 WHERE CustomerID = 501;
