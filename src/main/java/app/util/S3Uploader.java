/*
 * Uploads local files to S3 buckets named by LocationConfig and returns a URL for each uploaded
 * object. The constructor builds one client from LocationConfig credentials and region, falling
 * back to a fixed region, and when AppSettings.s3Endpoint is set it points the client at that
 * endpoint with path-style access. uploadImage and uploadFile differ only in the bucket they use.
 * Each puts the object, then calls buildS3Url, which follows the same region and endpoint rules.
 * Failures are logged rather than thrown and show up as an empty returned string.
 */
package app.util;

import app.data.LocationConfig;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;

@SuppressWarnings("deprecation")
public class S3Uploader {
	/**
	 * Stays null if the constructor fails before creating it; an upload then fails inside its own
	 * catch and returns "".
	 */
	public AmazonS3Client s3Client;
	
	public S3Uploader(){
		try {
			BasicAWSCredentials basicAWSCredentials = new BasicAWSCredentials(LocationConfig.getTradeIdNumber(), LocationConfig.getSecretKey());
			s3Client = new AmazonS3Client(basicAWSCredentials);
			// The configured region sets both the client region and the host name
			// s3.<region>.amazonaws.com.
			if (LocationConfig.getRegion() != null && LocationConfig.getRegion().length() > 0) {
				s3Client.setRegion(Region.getRegion(Regions.fromName(LocationConfig.getRegion())));
				s3Client.setEndpoint("https://s3."+LocationConfig.getRegion()+".amazonaws.com");
			}else{
				s3Client.setRegion(Region.getRegion(Regions.fromName("ap-southeast-1")));
				s3Client.setEndpoint("https://s3.ap-southeast-1.amazonaws.com");
			}
			// A configured endpoint replaces the AWS one. It is addressed by path
			// (<endpoint>/<bucket>/<key>).
			if (AppSettings.s3Endpoint.length() > 0) {
				s3Client.setEndpoint(AppSettings.s3Endpoint);
				s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).disableChunkedEncoding().build());
			}
				
		} catch (AmazonServiceException ase) {
			FileLogger.logException("S3Upload AmazonServiceException ", ase, S3Uploader.class.getSimpleName());
		} catch (AmazonClientException ace) {
			FileLogger.logException("S3Upload AmazonClientException ", ace, S3Uploader.class.getSimpleName());
		} catch (Exception e) {
			FileLogger.logException("S3Upload ", e, S3Uploader.class.getSimpleName());
		}
	}
	
	public final String buildS3Url(String keyName, String bucketName){
		String s3Url = "";
		try {
			String region = "ap-southeast-1";
			if (LocationConfig.getRegion() != null && LocationConfig.getRegion().length() > 0) {
				region = LocationConfig.getRegion();
			}
			String[] bucketArr = bucketName.split("/",2);
			if (AppSettings.s3Endpoint.length() > 0) {
				s3Url = AppSettings.s3Endpoint+"/"+bucketName+"/"+keyName;
			}else if (bucketArr.length == 2) {
				bucketName = bucketArr[0];
				s3Url = "https://"+bucketName+".s3."+region+".amazonaws.com/"+bucketArr[1]+"/"+keyName;
			}else if (bucketArr.length == 1) {
				bucketName = bucketArr[0];
				s3Url = "https://"+bucketName+".s3."+region+".amazonaws.com/"+keyName;
			}
			 
		}catch (Exception e) {
			FileLogger.logException("GenerateS3URL ", e, S3Uploader.class.getSimpleName());
		}
		return s3Url;
	}
	
	//method to upload the images
	public String uploadImage(String filePath, String keyName) { 
		String s3Filepath = "";
		try {
			//uploading the images
			PutObjectRequest upload = new PutObjectRequest(LocationConfig.getImageBucket(), keyName, new File(filePath));
			// The URL is built only after putObject returns, so a failed upload yields "" rather
			// than a URL for an object that does not exist.
			s3Client.putObject(upload);
			s3Filepath = buildS3Url(keyName, LocationConfig.getImageBucket());
		} catch (AmazonServiceException ase) {
			FileLogger.logException("UploadImageToS3 AmazonServiceException ", ase, S3Uploader.class.getSimpleName());
		} catch (AmazonClientException ace) {
			FileLogger.logException("UploadImageToS3 AmazonClientException ", ace, S3Uploader.class.getSimpleName());
		} catch (Exception e) {
			FileLogger.logException("UploadImageToS3 ", e, S3Uploader.class.getSimpleName());
		}
		return s3Filepath;
	}
	
	//method to upload the files
	public String uploadFile(String filePath, String keyName) {
		String s3Filepath = "";
		try {
			//uploading the file
			PutObjectRequest upload = new PutObjectRequest(LocationConfig.getFileBucket(), keyName, new File(filePath));
			s3Client.putObject(upload);
			s3Filepath = buildS3Url(keyName, LocationConfig.getFileBucket());
		} catch (AmazonServiceException ase) {
			FileLogger.logException("UploadToS3 AmazonServiceException ", ase, S3Uploader.class.getSimpleName());
		} catch (AmazonClientException ace) {
			FileLogger.logException("UploadToS3 AmazonClientException ", ace, S3Uploader.class.getSimpleName());
		} catch (Exception e) {
			FileLogger.logException("UploadToS3 ", e, S3Uploader.class.getSimpleName());
		}
		return s3Filepath;
	}
}
