/*
 * Axis client locator that builds WebServicesSoapStub proxies for the single WebServicesSoap port.
 * The endpoint address lives in a mutable field that starts empty and is changed through
 * setEndpointAddress or setWebServicesSoapEndpointAddress, so an address must be set before
 * getWebServicesSoap() or getPort is called. Every stub gets its port name from the WSDD service
 * name field, which can be changed beforehand.
 */
package velbeza;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;

public class WebServicesLocator extends org.apache.axis.client.Service implements WebServices {

    private static final long serialVersionUID = 1L;

    public WebServicesLocator() {
    }


    public WebServicesLocator(EngineConfiguration config) {
        super(config);
    }

    public WebServicesLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for WebServicesSoap
    private String WebServicesSoap_address = "";

    @Override
    public String getWebServicesSoapAddress() {
        return WebServicesSoap_address;
    }

    // The WSDD service name defaults to the port name.
    private String WebServicesSoapWSDDServiceName = "WebServicesSoap";

    public String getWebServicesSoapWSDDServiceName() {
        return WebServicesSoapWSDDServiceName;
    }

    public void setWebServicesSoapWSDDServiceName(String name) {
        WebServicesSoapWSDDServiceName = name;
    }

    @Override
    public WebServicesSoap getWebServicesSoap() throws ServiceException {
        URL endpoint;
        try {
            // An unset, empty address has no protocol, so this throws MalformedURLException, which
            // is rethrown as ServiceException.
            endpoint = new URL(WebServicesSoap_address);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getWebServicesSoap(endpoint);
    }

    @Override
    public WebServicesSoap getWebServicesSoap(URL portAddress) throws ServiceException {
        // Construction failures reported as AxisFault yield null instead of an exception, so
        // callers must check the result.
        try {
            WebServicesSoapStub _stub = new WebServicesSoapStub(portAddress, this);
            _stub.setPortName(getWebServicesSoapWSDDServiceName());
            return _stub;
        } catch (AxisFault e) {
            return null;
        }
    }

    /**
     * No validation happens here; a malformed address only fails later, when a stub is requested.
     */
    public void setWebServicesSoapEndpointAddress(String address) {
        WebServicesSoap_address = address;
    }

    @Override
    public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            // The interface itself or any subinterface qualifies; anything else falls through to
            // the exception below.
            if (WebServicesSoap.class.isAssignableFrom(serviceEndpointInterface)) {
                WebServicesSoapStub _stub = new WebServicesSoapStub(new URL(WebServicesSoap_address), this);
                _stub.setPortName(getWebServicesSoapWSDDServiceName());
                return _stub;
            }
        } catch (Throwable t) {
            throw new ServiceException(t);
        }
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null"
                : serviceEndpointInterface.getName()));
    }

    @Override
    public Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared; the namespace is ignored and this branch does not look
        // at the requested interface.
        if ("WebServicesSoap".equals(inputPortName)) {
            return getWebServicesSoap();
        } else {
            // Other port names still need a matching interface; the resulting stub then takes the
            // full QName as its port name.
            Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    @Override
    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://smspro.optimus.pt/smspro/", "WebServices");
    }

    private HashSet ports = null;

    @Override
    public Iterator getPorts() {
        // Built lazily on the first call and reused afterwards; it always holds one QName.
        if (ports == null) {
            ports = new HashSet();
            ports.add(new javax.xml.namespace.QName("http://smspro.optimus.pt/smspro/", "WebServicesSoap"));
        }
        return ports.iterator();
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(String portName, String address) throws ServiceException {

        // Matching is exact and case-sensitive; any other name, including null, is rejected.
        if ("WebServicesSoap".equals(portName)) {
            setWebServicesSoapEndpointAddress(address);
        } else { // Unknown Port Name
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(javax.xml.namespace.QName portName, String address) throws ServiceException {
        // The namespace is dropped, so any QName whose local part is WebServicesSoap sets the one
        // stored address.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
