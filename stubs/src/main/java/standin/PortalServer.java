// Stand-in for the filing portal's web server, which can't be had here: the pre-scrutiny SOAP endpoint and the taxonomy zip download, reached as the tool's HTTP proxy.
package standin;

import com.dca21.backoffice.business.eformmessages.dto.BaseDDto;
import com.dca21.backoffice.business.eformmessages.dto.CompanyDetailsDDto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Usage: PortalServer port root [user password]. Listens on 127.0.0.1 and answers requests for the
 * portal host, which arrive with absolute URIs as the tool uses it as its HTTP proxy:
 * GET and POST /DCAPortalWeb/services/PrescrutinyService (the WSDL, the SOAP call) and
 * GET /XBRL/folder.zip (a zip of root/folder). Given a user and password, it answers 407 to a
 * request that does not carry them as Basic proxy credentials.
 */
public class PortalServer {

	static final String SERVICE_PATH = "/DCAPortalWeb/services/PrescrutinyService";
	static final String NAMESPACE = "http://prefill.eforms.userinterface.mydca.dca21.com";
	static final String CIN_FORM = "[LU]\\d{5}[A-Z]{2}\\d{4}[A-Z]{3}\\d{6}";

	static final String WSDL = """
			<?xml version="1.0" encoding="UTF-8"?>
			<definitions xmlns="http://schemas.xmlsoap.org/wsdl/" xmlns:soap="http://schemas.xmlsoap.org/wsdl/soap/"
			    xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:tns="%1$s"
			    targetNamespace="%1$s" name="PrescrutinyServiceService">
			  <types>
			    <xsd:schema targetNamespace="%1$s">
			      <xsd:element name="serviceXBRLTool">
			        <xsd:complexType><xsd:sequence>
			          <xsd:element name="objXBRLToolPresDDto" type="tns:XBRLToolPresDDto" minOccurs="0"/>
			        </xsd:sequence></xsd:complexType>
			      </xsd:element>
			      <xsd:element name="serviceXBRLToolResponse">
			        <xsd:complexType><xsd:sequence>
			          <xsd:element name="serviceXBRLToolReturn" type="tns:PresErrDDto" minOccurs="0"/>
			        </xsd:sequence></xsd:complexType>
			      </xsd:element>
			      <xsd:complexType name="XBRLToolPresDDto"><xsd:sequence>
			        <xsd:element name="strSerialisedObject" type="xsd:string" minOccurs="0"/>
			      </xsd:sequence></xsd:complexType>
			      <xsd:complexType name="PresErrDDto"><xsd:sequence>
			        <xsd:element name="error" type="xsd:string" minOccurs="0"/>
			        <xsd:element name="isPrescrErr" type="xsd:int"/>
			      </xsd:sequence></xsd:complexType>
			    </xsd:schema>
			  </types>
			  <message name="serviceXBRLTool"><part name="parameters" element="tns:serviceXBRLTool"/></message>
			  <message name="serviceXBRLToolResponse"><part name="parameters" element="tns:serviceXBRLToolResponse"/></message>
			  <portType name="PrescrutinyService">
			    <operation name="serviceXBRLTool">
			      <input message="tns:serviceXBRLTool"/>
			      <output message="tns:serviceXBRLToolResponse"/>
			    </operation>
			  </portType>
			  <binding name="PrescrutinyServiceSoapBinding" type="tns:PrescrutinyService">
			    <soap:binding style="document" transport="http://schemas.xmlsoap.org/soap/http"/>
			    <operation name="serviceXBRLTool">
			      <soap:operation soapAction=""/>
			      <input><soap:body use="literal"/></input>
			      <output><soap:body use="literal"/></output>
			    </operation>
			  </binding>
			  <service name="PrescrutinyServiceService">
			    <port name="PrescrutinyService" binding="tns:PrescrutinyServiceSoapBinding">
			      <soap:address location="http://www.welrono.gov.in%2$s"/>
			    </port>
			  </service>
			</definitions>
			""".formatted(NAMESPACE, SERVICE_PATH);

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		File root = new File(args[1]);
		String credentials = args.length < 4 ? null : "Basic "
				+ Base64.getEncoder().encodeToString((args[2] + ":" + args[3]).getBytes(StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			int status;
			if (credentials != null && !credentials.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
				exchange.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"portal\"");
				status = send(exchange, 407, "text/plain", "Proxy authentication required");
			} else if (path.equals(SERVICE_PATH)) {
				status = prescrutiny(exchange);
			} else if (path.startsWith("/XBRL/") && path.endsWith(".zip")) {
				status = taxonomy(exchange, new File(root, path.substring(6, path.length() - 4)));
			} else {
				status = send(exchange, 404, "text/plain", "Not found");
			}
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status);
			exchange.close();
		});
		server.start();
		System.out.println("Stand-in portal on 127.0.0.1:" + port + ", taxonomies from " + root.getAbsolutePath());
	}

	static int prescrutiny(HttpExchange exchange) throws IOException {
		if (exchange.getRequestMethod().equals("GET")) {
			return send(exchange, 200, "text/xml; charset=utf-8", WSDL);
		}
		List<String> findings = findings(exchange.getRequestBody().readAllBytes());
		String answer = "<isPrescrErr>0</isPrescrErr>";
		if (!findings.isEmpty()) {
			StringBuilder error = new StringBuilder("Pre-scrutiny found errors in the document.\n")
					.append("Please correct the following and submit it again:");
			for (int i = 0; i < findings.size(); i++) {
				error.append('\n').append(i + 1).append('.').append(findings.get(i));
			}
			answer = "<error>" + error.toString().replace("&", "&amp;").replace("<", "&lt;")
					+ "</error><isPrescrErr>1</isPrescrErr>";
		}
		return send(exchange, 200, "text/xml; charset=utf-8",
				"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
						+ "<p:serviceXBRLToolResponse xmlns:p=\"" + NAMESPACE + "\"><serviceXBRLToolReturn>" + answer
						+ "</serviceXBRLToolReturn></p:serviceXBRLToolResponse></soapenv:Body></soapenv:Envelope>");
	}

	/** The errors found in the serialized document the SOAP request carries. */
	static List<String> findings(byte[] request) {
		List<String> findings = new ArrayList<>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			NodeList nodes = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request))
					.getElementsByTagNameNS("*", "strSerialisedObject");
			String text = nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
			byte[] bytes = Base64.getMimeDecoder().decode(text);
			BaseDDto dto = (BaseDDto) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
			CompanyDetailsDDto company = dto.getObjCompanyDtlsInfo();
			String cin = company == null ? null : company.getCIN();
			if (cin == null || cin.isEmpty()) {
				findings.add("The CIN of the company is missing");
			} else if (!cin.matches(CIN_FORM)) {
				findings.add("The CIN " + cin + " is not a valid CIN");
			}
			if (dto.getStrSection() == null || dto.getStrSection().isEmpty()) {
				findings.add("The taxonomy section is missing");
			}
			if (!"XBRLTool".equals(dto.getStrFormId())) {
				findings.add("The form id " + dto.getStrFormId() + " is not XBRLTool");
			}
		} catch (Exception e) {
			findings.add("The document sent could not be read: " + e);
		}
		return findings;
	}

	static int taxonomy(HttpExchange exchange, File folder) throws IOException {
		if (!folder.isDirectory()) {
			return send(exchange, 404, "text/plain", "No taxonomy folder " + folder);
		}
		Path dir = folder.toPath();
		exchange.getResponseHeaders().set("Content-Type", "application/zip");
		exchange.sendResponseHeaders(200, 0);
		try (ZipOutputStream zip = new ZipOutputStream(exchange.getResponseBody());
				Stream<Path> paths = Files.walk(dir)) {
			Iterator<Path> it = paths.skip(1).iterator();
			while (it.hasNext()) {
				Path p = it.next();
				String name = dir.relativize(p).toString().replace(File.separatorChar, '/');
				if (Files.isDirectory(p)) {
					zip.putNextEntry(new ZipEntry(name + "/"));
				} else {
					zip.putNextEntry(new ZipEntry(name));
					Files.copy(p, zip);
				}
				zip.closeEntry();
			}
		}
		return 200;
	}

	static int send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
		return status;
	}
}
