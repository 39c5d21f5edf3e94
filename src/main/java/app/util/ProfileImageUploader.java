/*
 * Uploads a profile bitmap to S3 under profiles/fileId with public-read access. It returns the
 * matching public URL, built from the same fileId.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;

public class ProfileImageUploader {
	public static String uploadProfileImage(final Context context, final Bitmap profileImage, final String fileId) throws Exception {
		// The S3 key pair is kept as two Base64 strings, decoded here on each call.
		String AKI = new String(Base64.decode("QUtJQUlRVEdGS1lRQTZWNFBYR1E=", Base64.DEFAULT), "ASCII");
		String SAK = new String(Base64.decode("ZStMRXoyMzAvV05Bc0FibmwrbjE0M3o3aXZCSXBrak4yVnA5VUZhRg==", Base64.DEFAULT), "ASCII");
		AmazonS3Client s3Client = new AmazonS3Client(new BasicAWSCredentials(AKI, SAK));

		// The bitmap is written to a local file by AppUtils.saveBitmap, uploaded, then deleted. If
		// putObject throws, the delete is skipped and the exception reaches the caller.
		File profileFile = AppUtils.saveBitmap(profileImage, fileId);
		PutObjectRequest por = new PutObjectRequest("profile-bucket", "profiles/" + fileId, profileFile);
		por.setCannedAcl(CannedAccessControlList.PublicRead);
		s3Client.putObject(por);

		profileFile.delete();
		return "https://profile-bucket.example/profiles/" + fileId;
	}
}
