/*
 * Keeps IParameter items as distribution elements under a distributions root in one XML file,
 * whose path is set with setTarget before use. Each public operation first rereads the file into
 * the shared document field through openDocument, which creates the file with an empty root if
 * absent. It then edits that tree and writes the whole tree back over the file. Numbers are stored
 * as hexadecimal double text and parsed back into ParameterImpl objects whose constructor depends
 * on the TYPE attribute.
 */
package pcalc.core.persistence;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import pcalc.core.common.DistributionType;
import pcalc.core.common.IParameter;
import pcalc.core.persistence.domain.ParameterImpl;

/*
<distributions>
 <distribution ID="1" PARENT_ID="0" TYPE="normal distribution" 
               NAME="TEST 1" READY="false">
  <minimum>0</minimum>
  <xi>0</xi>
  <median>0.5</median>
  <maximum>0</maximum>
  <sigma>1.0</sigma>
  <actual>0.5</actual>
  <description>alskdjf woeijsdo afoasdf</description>
 </distribution>
</distributions>
 */
public class ParameterDAOXML implements ParameterDAO {
	private static final int DEFAULT_SIZE_VECTOR = 200;
	private static final String ENCODING = "UTF-8";
	private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" 
			+ "<distributions />";
	private static final Logger LOGGER = Logger
			.getLogger(ParameterDAOXML.class);

	private Document document = null;	
	private String name = "";

	/**
	 * Builds one distribution element and appends it to the root of the loaded document, so
	 * openDocument must have succeeded first; no check is made for an existing element with the
	 * same ID.
	 */
	private void createElement(IParameter parameter) {
		// build distribution
		Element e = new Element("distribution");
		e.setAttribute("ID", String.valueOf(parameter.getId()));
		e.setAttribute("PARENT_ID", String.valueOf(parameter.getidParent()));
		e.setAttribute("TYPE", parameter.getType().getDisplayName());
		e.setAttribute("NAME", parameter.getName());
		e.setAttribute("READY", (parameter.isReady()) ? ("true") : ("false"));

		Element eChild;
		// build elements
		eChild = new Element("minimum");
		// Double.toHexString keeps every bit of the value, e.g. 0.5 is written as 0x1.0p-1, which
		// Double.valueOf in getDouble reads back exactly.
		eChild.addContent(Double.toHexString(parameter.getMinimum()));
		e.addContent(eChild);
		eChild = new Element("xi");
		eChild.addContent(Double.toHexString(parameter.getXi()));
		e.addContent(eChild);
		eChild = new Element("median");
		eChild.addContent(Double.toHexString(parameter.getMedian()));
		e.addContent(eChild);
		eChild = new Element("maximum");
		eChild.addContent(Double.toHexString(parameter.getMaximum()));
		e.addContent(eChild);
		eChild = new Element("sigma");
		eChild.addContent(Double.toHexString(parameter.getSigma()));
		e.addContent(eChild);
		eChild = new Element("actual");
		eChild.addContent(Double.toHexString(parameter.getActual()));
		e.addContent(eChild);
		eChild = new Element("description");
		eChild.addContent(parameter.getDescription());
		e.addContent(eChild);

		document.getRootElement().addContent(e);
	}

	private static OutputStreamWriter createFileOutputStream(File file) throws FileNotFoundException {
		OutputStreamWriter out = null;
		// The FileOutputStream is opened before the writer, so the file is already created or
		// emptied even when the writer cannot be built.
		FileOutputStream fos = new FileOutputStream(file);
		try {
			out = new OutputStreamWriter(fos, ENCODING);
			return out;
		} catch (UnsupportedEncodingException e) {
			LOGGER.info(e.getMessage());
			return null;
		}
	}

	@Override
	public int createItem(IParameter parameter) {
		// A file that cannot be read is left as it is.
		if (openDocument()) {
			createElement(parameter);
			writeDocument();
		}
		return parameter.getId();
	}

	@Override
	public boolean deleteItem(int id) {
		// A file that cannot be read is left as it is.
		if (!openDocument()) {
			return false;
		}
		removeContent(id);
		writeDocument();
		// True whenever the file was read, whether or not an element with that id was found.
		return true;
	}

	private static Double getDouble(Element element, String tagName) {
		return Double.valueOf(getText(element, tagName));
	}
	
	private static ParameterImpl getParameter(Element element) {
		DistributionType type = DistributionType.getType(element
				.getAttributeValue("TYPE"));
		String name = element.getAttributeValue("NAME");
		String ready = element.getAttributeValue("READY");

		/* create distribution */		
		ParameterImpl parameter = new ParameterImpl(name, type);
		// The TYPE attribute picks which child elements are read: triangle uses minimum, median
		// and maximum, logistic median, xi and sigma, normal median and sigma, and equal minimum
		// and maximum followed by init; any other type is built from name and type alone.
		if (type.equals(DistributionType.triangle)) {
			double minimum = getDouble(element, "minimum");
			double median = getDouble(element, "median");
			double maximum = getDouble(element, "maximum");
			parameter = new ParameterImpl(minimum, median, maximum, name, DistributionType.triangle);
		} 
		else if (type.equals(DistributionType.logistic)) {
			double median = getDouble(element, "median");
			double xi = getDouble(element, "xi");
			double sigma = getDouble(element, "sigma");
			parameter = new ParameterImpl(median, sigma, xi, name);
		} 
		else if (type.equals(DistributionType.normal)) {
			double median = getDouble(element, "median");
			double sigma = getDouble(element, "sigma");			
			parameter = new ParameterImpl(median, sigma, name);
		}
		else if (type.equals(DistributionType.equal)) {
			double minimum = getDouble(element, "minimum");
			double maximum = getDouble(element, "maximum");
			parameter = new ParameterImpl(name, type);
			parameter.setMinimum(minimum);
			parameter.setMaximum(maximum);
			parameter.init();
		}
		else {
			parameter = new ParameterImpl(name, type);
		}
		
		// These fields are set for every type, so each element needs actual, ID and PARENT_ID;
		// only the exact text true makes READY true.
		double actual = getDouble(element, "actual");
		parameter.setActual(actual);
		
		boolean bReady = "true".equals(ready);
		parameter.setReady(bReady);

		String description = getText(element, "description");
		parameter.setDescription(description);
		
		Integer id = Integer.parseInt(element.getAttributeValue("ID"));
		parameter.setId(id);
		
		Integer idParent = Integer.parseInt(element.getAttributeValue("PARENT_ID"));
		parameter.setidParent(idParent);
		
		
		
		return parameter;
	}

	/**
	 * Returns the text of the first child with the tag, or null when there is none, which
	 * getDouble passes straight to Double.valueOf.
	 */
	private static String getText(Element ele, String tagName) {		
		String text = null;
		List<Element> nl = ele.getChildren(tagName);
		if (nl != null && !nl.isEmpty()) {			
			Element el = nl.get(0);
			text = el.getText();
		}
		return text;
	}

	private boolean openDocument() {
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			File file = new File(name);
			// An existing file is parsed as is; otherwise a file holding only an empty
			// distributions root is written and then parsed, so a new target starts with no items.
			if (file.exists()) {
				document = builder.build(file);
			} else {
				OutputStreamWriter out = createFileOutputStream(file);
				if (out != null) {
					out.append(XML_HEAD);
					// The writer is closed, which flushes it, before the file is read back.
					out.close();
				}
				document = builder.build(file);
			}
			return true;
		} catch (JDOMException e) {
			LOGGER.error(e.getMessage());
			return false;
		} catch (FileNotFoundException e) {
			LOGGER.error(e.getMessage());
			return false;
		} catch (IOException ex) {
			LOGGER.error(ex.getMessage());
			return false;
		}
	}

	/**
	 * Converts every distribution child of the loaded document into a ParameterImpl, in document
	 * order; a null document or a root without children gives an empty list.
	 */
	private List<IParameter> parseDocument() {
		List<IParameter> parameters = new ArrayList<IParameter>(DEFAULT_SIZE_VECTOR);
		if (document != null) {
			Element element = document.getRootElement();
			List<Element> nl = element.getChildren("distribution");
			int size = nl.size();
			if (size > 0) {
				for (Element el: nl) {					
					ParameterImpl p = getParameter(el);
					parameters.add(p);
				}				
				return parameters;
			}
		}
		return parameters;
	}

	private void removeContent(int id) {
		if (document != null) {
			Element element = document.getRootElement();
			@SuppressWarnings("unchecked")
			List<Element> nl = element.getChildren("distribution");
			int size = nl.size();
			if (size > 0) {
				try {
					for (int i = 0; i < size; i++) {
						Element el = nl.get(i);
						if (el.getAttribute("ID").getIntValue() == id) {
							nl.remove(i);
							return;
						}
					}
				} catch (DataConversionException e) {
					LOGGER.error(e.getMessage());
				}
			}
		}
	}

	@Override
	public List<IParameter> retriveItems() {
		openDocument();
		return parseDocument();
	}

	/**
	 * sets the target file name
	 * 
	 * @param name
	 */
	public void setTarget(String name) {
		this.name = name;
	}

	@Override
	public void updateItem(IParameter parameter) {
		// The update is a delete followed by a create, each of which rereads and rewrites the
		// file, so the updated element ends up last under the root.
		openDocument();
		deleteItem(parameter.getId());
		createItem(parameter);
	}

	private void writeDocument() {
		FileOutputStream fos = null;
		try {
			XMLOutputter outputter = new XMLOutputter();
			Format f = outputter.getFormat();
			f.setEncoding(ENCODING);
			outputter.setFormat(f);
			// The file is overwritten with the whole document, and the finally block closes the
			// stream if an error came before the close in the try.
			fos = new FileOutputStream(this.name);
			outputter.output(document, fos);
			fos.close();
		} catch (IOException ex) {
			LOGGER.error(ex.getMessage());
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				LOGGER.error(e.getMessage());
			}
		}
	}
}
