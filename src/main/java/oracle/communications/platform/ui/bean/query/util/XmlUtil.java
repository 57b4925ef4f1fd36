package oracle.communications.platform.ui.bean.query.util;

import java.beans.ExceptionListener;
import java.beans.PersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import weblogic.xml.util.WhitespaceUtils;

/**
 * This class is responsible for encoding and decoding object metadata.
 * 
 *
 */
public class XmlUtil {
  private static final Logger LOG =
    Logger.getLogger("oracle.communications.platform.ui.query.xml");

  /**
   * This method can be used to encode any object to its XML representation.
   * @param object the object which needs to be encoded into XML. The class of
   * the object must be encodable by java.beans.XMLEncoder.
   * @param encodingDeclaration true if the XML declaration needs to be
   * included. This is typically required when single XML needs to be created.
   * If it is required to combine multiple XML encodings, this parameter should
   * be false.
   * @param format This parameter indicates whether the XML should be formatted.
   * @return the XML representation of the object in string format.
   */
  public static String encodeObjectToXml(Object object, boolean encodingDeclaration, boolean format) {
    // write to XML
    String xml = null;
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    XMLEncoder xmlEncoder = new XMLEncoder(byteArrayOutputStream);
    // An error reported during writeObject is rethrown at once, so a partly encoded object never
    // reaches the returned string.
    xmlEncoder.setExceptionListener(new ExceptionListener() {
      @Override
      public void exceptionThrown(Exception e) {
        throw new RuntimeException("Exception occured while calling XMLEncoder.writeObject() ", e);
      }
    });
    // encode BigDecimal values with the persistence delegate used for Integer
    PersistenceDelegate persistenceDelegate = xmlEncoder.getPersistenceDelegate(Integer.class);
    xmlEncoder.setPersistenceDelegate(BigDecimal.class , persistenceDelegate);
    
    xmlEncoder.writeObject(object);
    // Closing writes the closing tags and flushes, so it must come before the buffer is read.
    xmlEncoder.close();
    xml = byteArrayOutputStream.toString();


    // strip the XML Declaration (encoding)
    if (!encodingDeclaration) {
      // This drops everything through the first "?>": "<?xml ...?>\n<java>" becomes "\n<java>".
      // With no declaration present, indexOf gives -1 and the whole string is kept.
      xml = xml.substring(xml.indexOf("?>") + 2);
    }

    if (!format) {
      xml = WhitespaceUtils.collapse(xml);
      // This removes a single space between adjacent tags, so "<a> <b/>" becomes "<a><b/>".
      xml = xml.replaceAll("> <", "><");
    }
    return (xml);
  }

     /**
      * This method can be used to decode an XML definition into an object.
      *
      * @param xml The XML that needs to be decoded into an Object.
      * @return Object
      */
     public static Object decodeXmlToObject(String xml) throws Exception {

         ByteArrayInputStream byteArrayInputStream =
             new ByteArrayInputStream(xml.getBytes());
         Object convertedObject = null;
         XMLDecoder xmlDecoder =
             new XMLDecoder(new BufferedInputStream(byteArrayInputStream));
          try {
            convertedObject = xmlDecoder.readObject();
          } catch(Exception e) {
            // The full input is logged before rethrowing, to make parse failures traceable.
            LOG.log(Level.SEVERE, "Error parsing XML\n" + xml, e);
            throw e;
          } finally {
            byteArrayInputStream.close();
          }
         return (convertedObject);
     }
     
     /**
      * Returns Id node for the given node object
      * 
      * @param node Node object
      * @return Node
      */
     public static Node getIdNode(Node node) {
         
         NamedNodeMap attributes = node.getAttributes();
         // Only an attribute named exactly "id" counts, so a prefixed name such as "x:id" does
         // not. Nodes without attributes, such as text nodes, yield null.
         for( int j = 0; ( attributes != null ) && ( j < attributes.getLength() ); j++ ) {
             Node attrNode = attributes.item( j );
             String nodeName = attrNode.getNodeName();
             if( "id".equals( nodeName ) )
                 return ( attrNode );
         }
         return ( null );
     }
     
     /**
      * Returns the Element Node with the given ID
      *
      *
      * @param parentNode Parent Node
      * @param id string id
      * @return Node corresponding to the id
      */
     public static Node getNodeById(Node parentNode, String id) {
         
         // Depth-first, pre-order search of the descendants only; the parent itself is never
         // matched, and the first match in document order wins. Recursion depth equals the subtree
         // depth.
         NodeList childNodes = parentNode.getChildNodes();
         for( int i = 0; i < childNodes.getLength(); i++ ) {
             Node node = childNodes.item( i );
             Node idNode = getIdNode( node );
             if( idNode != null ) {
                 String nodeId = idNode.getNodeValue();
                 // The id must not be null once a node with an id attribute is reached.
                 if( id.equals( nodeId ) ) {
                     return ( node );
                 }
             }
             Node targetNode = getNodeById( node, id );
             if( targetNode != null )
                 return ( targetNode );
         }
         return ( null );
     }
     
     /**
      * Appends an XML fragment as new node under the given parent, i.e. <xmlFragment></xmlFragment>
      * will be appended under the parent node.
      * 
      * @param parent Parent Node
      * @param fragment XML fragment as string (valid XML)
      * @throws Exception
      */
     public static void appendXmlFragment(Node parent, String fragment) throws Exception {
        
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // reject DOCTYPE declarations so no external entities get resolved
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setExpandEntityReferences(false);
        
        Document document = parent.getOwnerDocument();
        DocumentBuilder builder = factory.newDocumentBuilder();
        
        // The fragment must parse as well-formed XML with one root element, or this throws; only
        // that root element is kept.
        Node newNode = builder.parse( new InputSource( new StringReader( fragment ) ) ).getDocumentElement();
        
        // The parsed node belongs to the builder's own document, so it is deep-copied into the
        // target document first; appending it directly would raise a WRONG_DOCUMENT_ERR
        // DOMException.
        newNode = document.importNode( newNode, true );
        parent.appendChild ( newNode );
    }
}
