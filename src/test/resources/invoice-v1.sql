-- parameter 330 = 0: the V1 invoice screen (InvoiceSales)
UPDATE RtLocationParameters SET ParameterValue = '0' WHERE ParameterID = 330;
