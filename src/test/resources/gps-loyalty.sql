-- Loyalty points: invoice INV9001 carries 12 points, customer 501 holds 30 before the collection.
UPDATE RtPendingInvoice SET LoyaltyPoints = '12' WHERE InvoiceNumber = '9001';
UPDATE RtCustomer SET PointsAccumulated = 30 WHERE CustomerID = 501;
