-- S3 uploads on (2119), their buckets (2120 files, 2121 images) and keys (2123, 2124); the region (2122)
-- stays empty. The S3ENDPOINT setting points the app at the S3 stand-in (stubs/s3).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2119, '1');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2120, 'xnapp-files');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2121, 'xnapp-images');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2123, 'AKIDXNAPP');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2124, 'xnapp-secret');
-- Media URLs are recorded whole, not shortened (2206).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2206, '1');
