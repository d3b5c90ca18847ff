/*
 * Converts the project's own My* Swagger model objects into the matching springfox service
 * objects. parseDoc is the entry point and works top-down: tags, API listings and the resource
 * listing are converted by their own helpers. Each listing then goes down through security
 * references, API descriptions, operations, parameters, response messages, headers and
 * authorization scopes. All methods are static and share no state. Each collection helper starts
 * from a new empty mutable collection and fills it only when the input passes its emptiness check.
 * Single objects such as the resource listing, API info and contact are dereferenced without a
 * null check.
 */
package cn.com.torvevio.cp.api.swagger.provider.util;

import cn.com.torvevio.cp.api.swagger.provider.model.MyApiDescription;
import cn.com.torvevio.cp.api.swagger.provider.model.MyApiInfo;
import cn.com.torvevio.cp.api.swagger.provider.model.MyApiListing;
import cn.com.torvevio.cp.api.swagger.provider.model.MyApiListingReference;
import cn.com.torvevio.cp.api.swagger.provider.model.MyAuthorizationScope;
import cn.com.torvevio.cp.api.swagger.provider.model.MyContact;
import cn.com.torvevio.cp.api.swagger.provider.model.MyDocumentation;
import cn.com.torvevio.cp.api.swagger.provider.model.MyHeader;
import cn.com.torvevio.cp.api.swagger.provider.model.MyOperation;
import cn.com.torvevio.cp.api.swagger.provider.model.MyParameter;
import cn.com.torvevio.cp.api.swagger.provider.model.MyResourceListing;
import cn.com.torvevio.cp.api.swagger.provider.model.MyResponseMessage;
import cn.com.torvevio.cp.api.swagger.provider.model.MySecurityReference;
import cn.com.torvevio.cp.api.swagger.provider.model.MySecurityScheme;
import cn.com.torvevio.cp.api.swagger.provider.model.MyTag;
import cn.com.torvevio.cp.common.utils.CpCollectionUtils;

import com.fasterxml.classmate.ResolvedType;
import com.google.common.base.Optional;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;

import springfox.documentation.schema.ModelReference;
import springfox.documentation.service.AllowableValues;
import springfox.documentation.service.ApiDescription;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.ApiListing;
import springfox.documentation.service.ApiListingReference;
import springfox.documentation.service.AuthorizationScope;
import springfox.documentation.service.Contact;
import springfox.documentation.service.Documentation;
import springfox.documentation.service.Header;
import springfox.documentation.service.Operation;
import springfox.documentation.service.Parameter;
import springfox.documentation.service.ResourceListing;
import springfox.documentation.service.ResponseMessage;
import springfox.documentation.service.SecurityReference;
import springfox.documentation.service.SecurityScheme;
import springfox.documentation.service.Tag;
import springfox.documentation.service.VendorExtension;

/**
 * 将自定义的Swagger数据类型转换为springfox中对应的类型
 *
 */
public final class SwaggerParseUtils {
    /**
     * Copies scalar fields and the produces, consumes and schemes sets into the Documentation as
     * they are, and converts only the nested model parts. A null resource listing or API listing
     * map fails in the helper that receives it.
     */
    public static Documentation parseDoc(MyDocumentation myDocumentation) {
        String groupName = myDocumentation.getGroupName();
        String basePath = myDocumentation.getBasePath();

        Set<MyTag> myTags = myDocumentation.getTags();
        Set<Tag> tags = parseTag(myTags);

        Map<String, Collection<MyApiListing>> multimap = myDocumentation.getApiListings();
        // The result is a raw Multimap so it can go straight into the Documentation constructor.
        Multimap apiListingMap = parseApiListing(multimap);

        MyResourceListing myResourceListing = myDocumentation.getResourceListing();
        ResourceListing resourceListing = parseResourceListing(myResourceListing);

        Set<String> produces = myDocumentation.getProduces();

        Set<String> consumers = myDocumentation.getConsumes();

        String host = myDocumentation.getHost();

        Set<String> schemes = myDocumentation.getSchemes();

        // The Documentation constructor takes groupName, basePath, tags, listings, resource
        // listing, produces, consumes, host, schemes, in that order.
        return new Documentation(groupName, basePath,
                tags, apiListingMap, resourceListing, produces, consumers, host, schemes);
    }

    public static ResourceListing parseResourceListing(MyResourceListing myResourceListing) {
        String apiVersion = myResourceListing.getApiVersion();

        List<MyApiListingReference> myApiListingReferences = myResourceListing.getApis();
        List<ApiListingReference> apiListingReferences = parseApiListingReferenceList(myApiListingReferences);

        MyApiInfo myApiInfo = myResourceListing.getInfo();
        ApiInfo apiInfo = parseApiInfo(myApiInfo);

        List<MySecurityScheme> mySecuritySchemes = myResourceListing.getSecuritySchemes();
        List<SecurityScheme> securitySchemes = parseSecurityScheme(mySecuritySchemes);
        // Argument order differs from the order the values are read above. The constructor takes
        // version, references, security schemes, then info.
        return new ResourceListing(apiVersion, apiListingReferences, securitySchemes,
                apiInfo);

    }

    public static List<SecurityScheme> parseSecurityScheme(List<MySecurityScheme> mySecuritySchemes) {
        List<SecurityScheme> securitySchemes = Lists.newArrayList();
        // 安全方案暂不转换，始终返回空列表
        if (CpCollectionUtils.isNotEmpty(mySecuritySchemes)) {
            for (MySecurityScheme scheme : mySecuritySchemes) {

            }
        }
        return securitySchemes;
    }

    /**
     * Every value except the contact is a String, so a wrong argument order would compile and
     * silently mislabel fields. The constructor order is title, description, version,
     * terms-of-service URL, contact, license, license URL.
     */
    public static ApiInfo parseApiInfo(MyApiInfo myApiInfo) {
        String title = myApiInfo.getTitle();

        MyContact myContact = myApiInfo.getContact();
        Contact contact = parseContact(myContact);

        String desc = myApiInfo.getDescription();

        String license = myApiInfo.getLicense();

        String licenseUrl = myApiInfo.getLicenseUrl();

        String serviceUrl = myApiInfo.getTermsOfServiceUrl();

        String version = myApiInfo.getVersion();

        return new ApiInfo(title, desc, version, serviceUrl, contact, license, licenseUrl);
    }

    public static Contact parseContact(MyContact myContact) {
        // Contact arguments are name, url, email; a null contact throws NullPointerException here.
        return new Contact(myContact.getName(), myContact.getUrl(), myContact.getEmail());
    }

    /**
     * Keeps the input list order and copies each position value as given; nothing here sorts by
     * position.
     */
    public static List<ApiListingReference> parseApiListingReferenceList(List<MyApiListingReference> myApiListingReferences) {
        List<ApiListingReference> listingReferences = Lists.newArrayList();
        if (CpCollectionUtils.isNotEmpty(myApiListingReferences)) {
            Iterator<MyApiListingReference> iterator = myApiListingReferences.iterator();
            while (iterator.hasNext()) {
                MyApiListingReference apiListingReference = iterator.next();
                ApiListingReference reference = new ApiListingReference(apiListingReference.getPath(),
                        apiListingReference.getDescription(), apiListingReference.getPosition());
                listingReferences.add(reference);
            }
        }
        return listingReferences;
    }

    /**
     * Flattens each map entry into one multimap key holding every converted listing. The map
     * itself is not null-checked. A key whose collection is empty adds no entry, so {"default":
     * []} yields an empty multimap and the key is lost. HashMultimap keeps only one copy of an
     * equal (key, listing) pair.
     */
    public static Multimap parseApiListing(Map<String, Collection<MyApiListing>> mymultimap) {
        HashMultimap multimap = HashMultimap.create();
        for (Map.Entry<String, Collection<MyApiListing>> mapEntry : mymultimap.entrySet()) {
            // The cast holds because parseArrayApiListing always builds its result with
            // Lists.newArrayList.
            List<ApiListing> apiListings = (List<ApiListing>) parseArrayApiListing(mapEntry.getValue());
            Iterator<ApiListing> iterator = apiListings.iterator();
            while (iterator.hasNext()) {
                ApiListing apiListing = iterator.next();
                multimap.put(mapEntry.getKey(), apiListing);
            }
        }

        return multimap;
    }

    /**
     * Converts each listing in iteration order into a new list. Nested security references, API
     * descriptions and tags go through their own helpers, and the remaining fields are copied by
     * reference.
     */
    public static Collection<ApiListing> parseArrayApiListing(Collection<MyApiListing> myApiListings) {
        List<ApiListing> apiListings = Lists.newArrayList();
        if (CpCollectionUtils.isNotEmpty(myApiListings)) {
            Iterator<MyApiListing> iterator = myApiListings.iterator();
            while (iterator.hasNext()) {
                MyApiListing myApiListing = iterator.next();
                String apiVersion = myApiListing.getApiVersion();

                String basePath = myApiListing.getBasePath();

                String sourcePath = myApiListing.getResourcePath();

                Set<String> produces = myApiListing.getProduces();

                Set<String> consumers = myApiListing.getConsumes();

                String host = myApiListing.getHost();

                Set<String> protocols = myApiListing.getProtocols();

                String desc = myApiListing.getDescription();

                List<MySecurityReference> mySecurityReferences = myApiListing.getSecurityReferences();
                List<SecurityReference> securityReferences = parseSecurityReference(mySecurityReferences);

                List<MyApiDescription> myApiInfos = myApiListing.getApis();
                List<ApiDescription> apiDescriptions = parseApiDescription(myApiInfos);

                Set<MyTag> myTags = myApiListing.getTags();
                Set<Tag> tags = parseTag(myTags);

                int position = myApiListing.getPosition();

                // The fresh empty HashMap fills the models slot, so every converted listing
                // carries no models. The arguments after host follow the constructor order:
                // protocols, security references, descriptions, models, description, position,
                // tags.
                ApiListing apiListing = new ApiListing(apiVersion, basePath, sourcePath, produces, consumers, host,
                        protocols, securityReferences, apiDescriptions, new HashMap(), desc, position, tags);
                apiListings.add(apiListing);
            }
        }
        return apiListings;
    }

    /**
     * One ApiDescription per input, keeping path, description and the hidden flag as given, with
     * its operations converted first.
     */
    public static List<ApiDescription> parseApiDescription(List<MyApiDescription> myApiInfos) {
        List<ApiDescription> apiDescriptions = Lists.newArrayList();
        if (CpCollectionUtils.isNotEmpty(myApiInfos)) {
            Iterator<MyApiDescription> myApiInfoIterator = myApiInfos.iterator();
            while (myApiInfoIterator.hasNext()) {
                MyApiDescription myApiDescription = myApiInfoIterator.next();
                List<MyOperation> myOperations = myApiDescription.getOperations();
                List<Operation> tempOperations = parseOperation(myOperations);
                ApiDescription apiDescription = new ApiDescription(myApiDescription.getPath(),
                        myApiDescription.getDescription(), tempOperations, myApiDescription.getHidden());
                apiDescriptions.add(apiDescription);
            }
        }
        return apiDescriptions;
    }

    /**
     * Builds one Operation per input in list order. Security references go through two steps:
     * first the map of My scopes becomes a map of springfox scopes, then each map entry becomes a
     * SecurityReference. Model reference, tags, vendor extensions and the deprecated string pass
     * through unchanged.
     */
    public static List<Operation> parseOperation(List<MyOperation> myOperations) {
        List<Operation> operations = Lists.newArrayList();
        if (CpCollectionUtils.isNotEmpty(myOperations)) {
            Iterator<MyOperation> iterator = myOperations.iterator();
            while (iterator.hasNext()) {
                MyOperation myOperation = iterator.next();
                String summary = myOperation.getSummary();

                String notes = myOperation.getNotes();

                ModelReference modelReference = myOperation.getResponseModel();

                String uniqueId = myOperation.getUniqueId();

                Set<String> consumes = myOperation.getConsumes();

                Set<String> tags = myOperation.getTags();

                Set<String> produces = myOperation.getProduces();

                Set<String> protocols = myOperation.getProtocol();

                int position = myOperation.getPosition();

                Map<String, List<MyAuthorizationScope>> securityReferences = myOperation.getSecurityReferences();
                Map<String, List<AuthorizationScope>> securityReferencesNew = parseSecurityReferences(
                        securityReferences);

                List<SecurityReference> securityReferenceList = parseSecurityReferenceToList(securityReferencesNew);

                List<MyParameter> parameters = myOperation.getParameters();
                List<Parameter> parameterList = parseParameter(parameters);

                String deprecated = myOperation.getDeprecated();

                Boolean hidden = myOperation.isIsHidden();

                Set<MyResponseMessage> myResponseMessages = myOperation.getResponseMessages();
                Set<ResponseMessage> responseMessages = parseResponseMessage(myResponseMessages);

                List<VendorExtension> vendorExtensions = myOperation.getVendorExtensions();

                // In the constructor, produces comes before consumes, which is the reverse of the
                // order they were read above. Swapping them would compile without error because
                // both are Set<String>.
                Operation operation = new Operation(myOperation.getMethod(), summary, notes, modelReference, uniqueId,
                        position, tags, produces, consumes, protocols, securityReferenceList, parameterList,
                        responseMessages, deprecated, hidden, vendorExtensions);
                operations.add(operation);
            }
        }
        return operations;
    }

    /**
     * Each map key becomes a SecurityReference name with its scope list turned into an array. The
     * result order follows the map's iteration order, which for the HashMap built by
     * parseSecurityReferences is unspecified. A null value list would throw at toArray. The map
     * from parseSecurityReferences never holds one, because parseAuthorizationScopeList always
     * returns a list.
     */
    public static List<SecurityReference> parseSecurityReferenceToList(
            Map<String, List<AuthorizationScope>> securityReferences) {
        List<SecurityReference> securityReferenceList = Lists.newArrayList();
        if (MapUtils.isNotEmpty(securityReferences)) {
            for (Map.Entry<String, List<AuthorizationScope>> entry : securityReferences.entrySet()) {
                List<AuthorizationScope> authorizationScopes = entry.getValue();
                SecurityReference securityReference = new SecurityReference(entry.getKey(),
                        authorizationScopes.toArray(new AuthorizationScope[0]));
                securityReferenceList.add(securityReference);
            }
        }
        return securityReferenceList;
    }

    /**
     * Results go into a HashSet, so messages that ResponseMessage equality judges equal collapse
     * into one. The output order is not tied to the input order.
     */
    public static Set<ResponseMessage> parseResponseMessage(Set<MyResponseMessage> myResponseMessages) {
        Set<ResponseMessage> responseMessages = Sets.newHashSet();
        if (CpCollectionUtils.isNotEmpty(myResponseMessages)) {
            Iterator<MyResponseMessage> iterator = myResponseMessages.iterator();
            while (iterator.hasNext()) {
                MyResponseMessage myResponseMessage = iterator.next();
                List<VendorExtension> vendorExtensions = myResponseMessage.getVendorExtensions();

                int code = myResponseMessage.getCode();

                Map<String, MyHeader> myHeaderMap = myResponseMessage.getHeaders();
                Map<String, Header> headerMap = parseHeader(myHeaderMap);

                String msg = myResponseMessage.getMessage();

                ModelReference modelReference = myResponseMessage.getResponseModel();

                // Code, message, model reference, converted headers and vendor extensions are
                // passed in that constructor order. The vendor extension list is passed by
                // reference.
                ResponseMessage responseMessage = new ResponseMessage(code, msg, modelReference, headerMap,
                        vendorExtensions);

                responseMessages.add(responseMessage);
            }
        }
        return responseMessages;
    }

    /**
     * The result keeps the original map keys. Each header also carries its own name from MyHeader,
     * and the code does not check that the two match.
     */
    public static Map<String, Header> parseHeader(Map<String, MyHeader> myHeaderMap) {
        Map<String, Header> headerMap = Maps.newHashMap();
        if (MapUtils.isNotEmpty(myHeaderMap)) {
            for (Map.Entry<String, MyHeader> entry : myHeaderMap.entrySet()) {
                MyHeader myHeader = entry.getValue();
                Header header = new Header(myHeader.getName(), myHeader.getDescription(), myHeader.getModelReference());
                headerMap.put(entry.getKey(), header);
            }
        }

        return headerMap;
    }

    /**
     * Copies every parameter field through unchanged, including the Optional resolved type and
     * allowable values. Only the order changes to match the Parameter constructor.
     */
    public static List<Parameter> parseParameter(List<MyParameter> parameters) {
        List<Parameter> parameterslist = Lists.newArrayList();
        if (CpCollectionUtils.isNotEmpty(parameters)) {
            for (MyParameter myParameter : parameters) {
                AllowableValues allowableValues = myParameter.getAllowableValues();

                Boolean allowMultiple = myParameter.getAllowMultiple();

                String defaultValue = myParameter.getDefaultValue();

                String desc = myParameter.getDescription();

                Boolean hidden = myParameter.getHidden();

                ModelReference modelRef = myParameter.getModelRef();

                String paramAccess = myParameter.getParamAccess();

                Boolean required = myParameter.getRequired();

                String name = myParameter.getName();

                String paramType = myParameter.getParamType();

                Optional<ResolvedType> resolvedType = myParameter.getType();

                List<VendorExtension> vendorExtensions = myParameter.getVendorExtensions();

                // The constructor order is name, description, default, required, allowMultiple,
                // model, type, allowable values, param type, access, hidden, extensions. Several
                // of these share a type, so a misplaced argument would not be caught by the
                // compiler.
                Parameter parameter = new Parameter(name, desc, defaultValue, required, allowMultiple, modelRef,
                        resolvedType, allowableValues, paramType, paramAccess, hidden, vendorExtensions);
                parameterslist.add(parameter);
            }
        }
        return parameterslist;
    }

    /**
     * Keeps every key and replaces each scope list with a converted list. A null or empty value
     * list becomes an empty list, not a missing key.
     */
    public static Map<String, List<AuthorizationScope>> parseSecurityReferences(
            Map<String, List<MyAuthorizationScope>> securityReferences) {
        Map<String, List<AuthorizationScope>> temp = Maps.newHashMap();
        if (MapUtils.isNotEmpty(securityReferences)) {
            for (Map.Entry<String, List<MyAuthorizationScope>> entry : securityReferences.entrySet()) {
                temp.put(entry.getKey(), parseAuthorizationScopeList(entry.getValue()));
            }
        }
        return temp;
    }

    /**
     * Used at listing level: each MySecurityReference keeps its reference name and gets its scopes
     * in the array form that SecurityReference takes.
     */
    public static List<SecurityReference> parseSecurityReference(List<MySecurityReference> mySecurityReferences) {
        List<SecurityReference> securityReferences = Lists.newArrayList();
        if (CpCollectionUtils.isNotEmpty(mySecurityReferences)) {
            for (MySecurityReference mySecurityReference : mySecurityReferences) {
                AuthorizationScope[] authorizationScopes = parseAuthorizationScope(mySecurityReference.getScopes());
                SecurityReference securityReference = new SecurityReference(mySecurityReference.getReference(),
                        authorizationScopes);
                securityReferences.add(securityReference);
            }
        }
        return securityReferences;
    }

    /**
     * Maps each scope to AuthorizationScope(scope, description) in list order. A null or empty
     * input gives a new empty list, never null.
     */
    public static List<AuthorizationScope> parseAuthorizationScopeList(
            List<MyAuthorizationScope> myAuthorizationScopes) {
        List<AuthorizationScope> authorizationScopes = Lists.newArrayList();
        if (CpCollectionUtils.isNotEmpty(myAuthorizationScopes)) {
            for (MyAuthorizationScope myAuthorizationScope : myAuthorizationScopes) {
                AuthorizationScope authorizationScope = new AuthorizationScope(myAuthorizationScope.getScope(),
                        myAuthorizationScope.getDescription());
                authorizationScopes.add(authorizationScope);
            }
        }
        return authorizationScopes;
    }

    public static AuthorizationScope[] parseAuthorizationScope(List<MyAuthorizationScope> myAuthorizationScopes) {
        List<AuthorizationScope> authorizationScopes = parseAuthorizationScopeList(myAuthorizationScopes);
        // toArray with a zero-length array lets the list allocate an array of exactly its own
        // size. Two scopes yield a two-element array; no scopes yield an empty array.
        return authorizationScopes.toArray(new AuthorizationScope[0]);
    }

    /**
     * Tags are built from name and description into a HashSet, so tags that Tag equality judges
     * equal are kept only once.
     */
    public static Set<Tag> parseTag(Set<MyTag> myTags) {
        Set<Tag> tags = Sets.newHashSet();
        if (CpCollectionUtils.isNotEmpty(myTags)) {
            Iterator<MyTag> myTagIterator = myTags.iterator();
            while (myTagIterator.hasNext()) {
                MyTag myTag = myTagIterator.next();
                Tag tag = new Tag(myTag.getName(), myTag.getDescription());
                tags.add(tag);
            }
        }

        return tags;
    }
}
