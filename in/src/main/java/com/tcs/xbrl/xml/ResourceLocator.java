/*
 * Resolves schema imports and entity references to real locations, checking the SHA-512 of each
 * location against an expected value the first time it is seen. Callers first register URI
 * remappings, namespace locations and expected hashes. resolveResource then makes the systemId
 * absolute against the base, maps it through uriLocationMap, verifies the hash and records the
 * namespace's resolved location so that a later import giving only the namespace reuses it.
 * resolveEntity sends SAX lookups down the same path. The static helpers compute hex digests, and
 * main with generate prints a hash entry for each file in a folder tree.
 */
package com.tcs.xbrl.xml;

import com.tcs.xbrl.ValidationException;
import org.apache.xerces.dom.DOMInputImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;

import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ResourceLocator implements LSResourceResolver,EntityResolver {
	
	private HashMap<String, String> uriLocationMap = new HashMap<String, String>();
	/**
	 * Filled both by addNamespaceURI and by every successful resolveResource that names a
	 * namespace.
	 */
	private HashMap<String, String> nameSpaceURIMap = new HashMap<String, String>();
	/**
	 * Expected lowercase hex digests, keyed by the exact resolved location string.
	 */
	private HashMap<String, String> fileSha512Map = new HashMap<String, String>();
	/**
	 * Locations already hash-checked, so each file is hashed at most once per locator.
	 */
	private HashSet<String> validateFiles = new HashSet<String>();
	
	public void setSHA512(String url, String sha512)
	{
		fileSha512Map.put(url, sha512);
	}
	public void addURILocation(String uri,String location)
	{
		uri=uri.replace("file:///", "file:/");
		uriLocationMap.put(uri, location);
	}
	
	public void addNamespaceURI(String namespace,String uri)
	{
		nameSpaceURIMap.put(namespace, uri);
	}
	public LSInput resolveResourceHelper (String type, String namespaceURI, String publicId, String systemId,String baseURI) throws ValidationException {
		URI absoluteSysID=null;
		if (systemId==null)
		{
			// With no systemId the namespace's last recorded location is used; this is null if the
			// namespace was never registered or resolved.
			return new DOMInputImpl(publicId,nameSpaceURIMap.get(namespaceURI), nameSpaceURIMap.get(namespaceURI));
		}
		if (baseURI != null) {
			// Drops the last path segment, e.g. base "file:/tax/a/b.xsd" gives "file:/tax/a",
			// against which the systemId is resolved.
			String baseDir = baseURI.substring(0, baseURI.lastIndexOf('/'));
			absoluteSysID = XMLUtil.getAbsoluteURI(systemId, baseDir);
		}
		else {
			try {
				absoluteSysID = new URI(systemId);
			} catch (URISyntaxException e) {
				e.printStackTrace();
				throw new ValidationException(e.getMessage(), e);
			}
		}
		
		String realLocation= uriLocationMap.get(absoluteSysID.toString().replace("file:///","file:/"));
		// Unmapped URIs resolve to the absolute URI itself.
		if (realLocation==null)
		{
			realLocation=absoluteSysID.toString();
		}
		
		// A hash mismatch throws RuntimeException, which the ValidationException catch in
		// resolveResource does not stop, so it reaches the parser.
		if (!validateFiles.contains(realLocation))
		{
			validateFileHash(realLocation);
			validateFiles.add(realLocation);
		}
		if (realLocation==null)
		{
			System.out.println(namespaceURI);
			System.out.println(namespaceURI);
		}
		return new DOMInputImpl(publicId, realLocation, realLocation);
	}
	
	private void validateFileHash(String location)
	{
		// Locations with no expected hash are accepted without any check.
		if (fileSha512Map.containsKey(location))
		{
			try {
				String calcSum=calculateSHA512(new URL(location));
				if (!calcSum.equals(fileSha512Map.get(location)))
				{
					throw new RuntimeException("The taxonomy files have been modified");
				}
			} catch (MalformedURLException e) {
				throw new RuntimeException("The taxonomy files could not be verified", e);
			} catch (IOException e) {
				throw new RuntimeException("The taxonomy files could not be verified", e);
			}
		}
	}
	public LSInput resolveResource (String type, String namespaceURI, String publicId, String systemId,String baseURI) {
		try {
			LSInput input=resolveResourceHelper(type, namespaceURI, publicId, systemId, baseURI);
			// Recording the namespace lets a later call with a null systemId for it return this
			// location.
			if (namespaceURI!=null&&namespaceURI.length()>0)
			{
				nameSpaceURIMap.put(namespaceURI, input.getSystemId());
			}
			return input;
		} catch (ValidationException e) {
			e.printStackTrace();
		}
		return null;
	}

	public InputSource resolveEntity(String publicId, String systemID) {
		// With no base URI the systemID must already be absolute to parse as a URI.
		LSInput input=resolveResource(null,null, publicId, systemID,null);
		return input == null ? null : new InputSource(input.getSystemId());
	}
	
	/**
	 * Reads the stream in 1 KB chunks into the digest; returns null if SHA-512 is unavailable, and
	 * the finally block closes the stream on every path.
	 */
	public static String calculateSHA512(URL file) throws IOException
	{
		URLConnection con=file.openConnection();
		
		InputStream input=con.getInputStream();

	    byte[] buffer = new byte[1024];
	    int numBytes=0;
	    String digest=null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-512");
			numBytes=0;
		    while (numBytes >= 0) {
		      numBytes = input.read(buffer);
		      if (numBytes <0)
		      {
		    	  break;
		      }
		      md.update(buffer, 0, numBytes);
		    }
		    byte[] digestBytes = md.digest();
		    digest=getHexString(digestBytes);		
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} finally {
			input.close();
		}
	    return digest;			
	}
	
	private static String getHexString(byte[] bytes) {
		StringBuilder hexString = new StringBuilder();
		  // Each byte becomes two lowercase hex characters, e.g. 0xA5 gives "a5", so a 64-byte
		  // SHA-512 digest gives 128 characters.
		  for(byte b : bytes) {
			  // get the value of the 4 high bits
			  // shift unsigned 4
			  int upperBits = (b >>> 4) & 0x0f;
			  // get the value of the 4 low bits
			  int lowerBits = b & 0x0f;
			  // convert upper bit value to char
			  char upperChar = getHexCharForBits(upperBits);
			  // convert lower bit value to char
			  char lowerChar = getHexCharForBits(lowerBits);
			  // append two char values to string builder
			  hexString.append(upperChar).append(lowerChar);
		  }

		  return hexString.toString();
	}

	private static char getHexCharForBits(int bits) {
		// Maps 0 to 9 onto '0' to '9' and 10 to 15 onto 'a' to 'f', e.g. 11 gives 'b'.
		if (bits >= 0 && bits <= 9) {
			// numbers 0 - 9 take on char ascii values 48 - 57
			final int ASCII_NUMERICAL_OFFSET = 48;
			return (char) (bits + ASCII_NUMERICAL_OFFSET);
		} else {
			final int a_OFFSET = 10;
			return (char) (bits - a_OFFSET + 'a');}
	}
	
	public static void main(String[] args) throws Exception, IOException 
	{
		String strfolder = "C:\\Taxonomies";
		File folder = new File(strfolder);
		folder.mkdir();
		generate(folder);
	}
	// prints a keyForTaxonomyFileMap entry with the SHA-512 of every file below the folder
	static void generate(File folder) {
		for (File file : folder.listFiles()) {
			// Any path containing ".svn" is skipped, together with everything below it.
			if (file.getAbsolutePath().contains(".svn")) continue;
			if (file.isDirectory())
				generate(file);
			else
				try {
					// The key is the path from "Taxonomies" onward, e.g. "Taxonomies\x\a.xsd", in
					// the same element format as the printed entries.
					System.out.println("<keyForTaxonomyFileMap key=\""+file.getAbsolutePath().substring(file.getAbsolutePath().indexOf("Taxonomies"))+"\">"+calculateSHA512(file.toURL())+"</keyForTaxonomyFileMap>");
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}			
		}
	}
}
