/*
 * Imports a tab-separated, UTF-8 product file into the catalogue one line at a time.
 * importProducts opens the path held in finalFileName and passes each line to validateLine. Header
 * and comment lines are skipped. Rejected lines are kept in linesWithErrors under their line
 * number for the page to list. Accepted lines go to processProductFromLine, and the session's
 * default editing context is saved after each one. processProductFromLine either loads the product
 * whose key is in the second column or creates a new product container under the site's product
 * catalogue, then copies codes, VAT, weight, price, stock, flags, brand and categories onto it.
 * Set priceWithVat before importing, since it decides whether prices are reduced by the VAT
 * factor.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import it.belmedor.appserver.XPEditingComponent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class XTProductsImport extends XPEditingComponent{
	
	/**
	 * A data line must split into at least this many tokens. It is also the number of empty-field
	 * substitution passes. validateLine also reads index 15, so a line with exactly 15 tokens is
	 * still rejected there.
	 */
	private static final int columnsNumber = 15;
	private static final String dataStringIdentifier = "D";
	private static final String headerStringIdentifier = "H";
	private static final String commentStringIdentifier = "C";
	
	private boolean priceWithVat;
	
	/**
	 * Written into empty columns so that split keeps column positions, and also accepted in the
	 * file as an explicit "no value" marker.
	 */
	public static String emptyField = "NULL";
	public static Character unicodeTABChar = new Character('\t');
	public static String unicodeTABString = unicodeTABChar.toString();
	
	public String theFilePath;
	public String mimeType;
	public String streamFilePath = "/";
	public String finalFileName = "/";
	
	public XTProductsImport(WOContext context) {
		super(context);
		// Temp directory from the properties, with a separator appended when missing: "/tmp" plus
		// session ID "abc" gives "/tmp/abc".
		String tmp = XtroProperties.stringForKeyWithDefault("java.io.tmpdir", "/tmp/");
		if (!tmp.endsWith(File.separator)) {
			tmp += File.separator;
		}
		streamFilePath = tmp + session().sessionID();
	}
	
	/**
	 * Null until importProducts has run once on this component.
	 */
	public NSDictionary<Integer, String> linesWithErrors() {
		return linesWithErrors;
	}

	private NSMutableDictionary<Integer, String> linesWithErrors;

	/**
	 * Returns null, so the current page is shown again with linesWithErrors and errorsStrings
	 * filled in.
	 */
	public WOActionResults importProducts() {
		// Reset on every run so lines rejected by an earlier import are not shown again.
		linesWithErrors = new NSMutableDictionary<Integer, String>();
		FileInputStream inStream;
		BufferedReader dataInStream;
		String theFileName = finalFileName;
		// Both helpers return null instead of throwing, so a missing file or an unsupported
		// encoding reaches the first read as a null line and produces the error message.
		inStream = openFileForReading(theFileName);
		dataInStream = openReaderWithEncoding(inStream,"UTF-8");
		try {
			String aLine = readALineFromStream(dataInStream);
			if (aLine == null) {
				errorsStrings().addObject("ERRORE! Non ho potuto iniziare a leggere il file.");
			} else {
				int i = 0;
				while (aLine != null) {
					// Counted before validation and including header and comment lines, so the
					// keys in linesWithErrors are the file's physical line numbers starting at 1.
					i++;
					Boolean validLine = validateLine(aLine);
					// Null from validateLine marks a header or comment line, which is passed over
					// without being recorded as an error.
					if (validLine != null) {
						if (validLine) {
							processProductFromLine(aLine);
							// Saving after every line commits each product on its own. An
							// exception from the save leaves this loop, and the finally block
							// still closes the streams.
							editingContext().saveChanges();
						} else {
							if (linesWithErrors == null) {
								linesWithErrors = new NSMutableDictionary<Integer, String>();
							}
							linesWithErrors.setObjectForKey(aLine, i);
						}
					}
					aLine = readALineFromStream(dataInStream);
				}
			}
		} finally {
			closeStreams(inStream, dataInStream);
		}
		return null;
	}

	/**
	 * Closing the BufferedReader also closes the InputStreamReader and FileInputStream it wraps,
	 * so the raw stream is closed directly only when no reader could be built. An IOException on
	 * close is ignored.
	 */
	private void closeStreams(FileInputStream inStream, BufferedReader dataInStream) {
		try {
			if (dataInStream != null) {
				dataInStream.close();
			} else if (inStream != null) {
				inStream.close();
			}
		} catch (IOException e) {
		}
	}

	FileInputStream openFileForReading(String theFileName) {
		FileInputStream inStream;
		File theFile = new File(theFileName);
		try {
			inStream = new FileInputStream(theFile);
		} catch (FileNotFoundException ex) {
			return null;
		}
		return inStream;
	}

	/**
	 * When the encoding is unsupported, the null returned here leaves inStream open, and
	 * closeStreams then closes it through its second branch.
	 */
	BufferedReader openReaderWithEncoding(FileInputStream inStream, String theEncoding) {
		if (inStream == null) {
			return null;
		}
		BufferedReader dataInStream;
		try {
			dataInStream = new BufferedReader(new InputStreamReader(inStream, theEncoding));
		} catch (UnsupportedEncodingException ex) {
			return null;
		}
		return dataInStream;
	}

	/**
	 * Returns null at end of file, for a null reader and on an IOException, so callers treat a
	 * read error like the end of the file.
	 */
	String readALineFromStream (BufferedReader in) {
		if (in == null) {
			return null;
		}
		try {
			String record = in.readLine();
			return record;
		} catch (IOException e) {
			return null;
		}
	}

	/*
	 * 	RIGA FILE INGRESSO TAB SEPARATA
	 * 
	 * 	01 - H: riga di intestazione, C: commento, D: riga dati
	 * 	02 - idProdotto (se valido carica il prodotto con id indicato)
	 * 	03 - descrizione
	 * 	04 - CodArticolo
	 * 	05 - COD Fornitore
	 * 	06 - COD Produttore
	 * 	07 - I.V.A. (es: 22.00)
	 * 	08 - Peso (in Kg, es: 1.50)
	 * 	09 - Prezzo (IVA inclusa se priceWithVat, altrimenti esclusa)
	 * 	10 - In vetrina
	 * 	11 - Spedizione gratuita
	 * 	12 - Novita'
	 * 	13 - Promo
	 * 	14 - Promo
	 * 	15 - Nessuna limitazione sulla quantita'
	 * 	16 - Quantita' in magazzino
	 * 	17 - Categoria (tra macro categorie)
	 * 	18 - Sotto-Categoria (categoria)
	 * 	19 - Marca
	 */	

	private Boolean validateLine(String line) {
		// One replaceAll pass fills only non-overlapping pairs: "a\t\t\tb" becomes "a\tNULL\t\tb"
		// after one pass and "a\tNULL\tNULL\tb" after a second. A leading empty column gets no
		// placeholder, and trailing empty columns are dropped by split.
		for (int i = 0; i < columnsNumber; i++) {
			line = line.replaceAll("\t\t", "\t" + emptyField + "\t");
		}
		String tokens[] = line.split(unicodeTABString);
		// The result has three states: null means skip (header or comment), FALSE means reject,
		// TRUE means import. Header and comment lines are recognised before the length check, so
		// short ones are not reported as errors.
		if (tokens.length > 0 && (tokens[0].equalsIgnoreCase(headerStringIdentifier) || tokens[0].equalsIgnoreCase(commentStringIdentifier))) {
			return null;
		}
		if (tokens.length < columnsNumber) {
			return Boolean.FALSE;
		}
		if (!tokens[0].equalsIgnoreCase(dataStringIdentifier) && !tokens[0].equalsIgnoreCase(headerStringIdentifier) && !tokens[0].equalsIgnoreCase(commentStringIdentifier)) {
			return Boolean.FALSE;
		} else {
			// header and comment lines are skipped
			if (tokens[0].equalsIgnoreCase(headerStringIdentifier) || tokens[0].equalsIgnoreCase(commentStringIdentifier)) {
				return null;
			}
		}
		// Each numeric column (product id, VAT, weight, price, stock) must parse or be exactly the
		// placeholder; any other text rejects the line. The stack trace is printed even when the
		// column holds the placeholder.
		try {
			Integer.parseInt(tokens[1]);
		} catch (Exception e) {
			e.printStackTrace();
			if (!tokens[1].equals(emptyField)) {
				return Boolean.FALSE;
			}
		}
		try {
			Double.parseDouble(tokens[6]);
		} catch (Exception e) {
			e.printStackTrace();
			if (!tokens[6].equals(emptyField)) {
				return Boolean.FALSE;
			}
		} //IVA
		try {
			Double.parseDouble(tokens[7]);
		} catch (Exception e) {
			e.printStackTrace();
			if (!tokens[7].equals(emptyField)) {
				return Boolean.FALSE;
			}
		} //Weight
		try {
			Double.parseDouble(tokens[8]);
		} catch (Exception e) {
			e.printStackTrace();
			if (!tokens[8].equals(emptyField)) {
				return Boolean.FALSE;
			}
		} //Prezzo
		// With only 15 tokens, reading index 15 throws, the catch sees length 15 and rejects the
		// line, so data lines need at least 16 tokens.
		try {
			Double.parseDouble(tokens[15]);
		} catch (Exception e) {
			e.printStackTrace();
			if (tokens.length <= 15 || !tokens[15].equals(emptyField)) {
				return Boolean.FALSE;
			}
		} //Magazzino
		// Boolean.parseBoolean does not throw; it returns false for anything but "true" in any
		// case. The flag columns 9–14 therefore never reject a line.
		try {
			Boolean.parseBoolean(tokens[9]);
		} catch (Exception e) {
			e.printStackTrace();
			if (!tokens[9].equals(emptyField)) {
				return Boolean.FALSE;
			}
		} 
		try {
			Boolean.parseBoolean(tokens[10]);
		} catch (Exception e) {
			e.printStackTrace();
			if (!tokens[10].equals(emptyField)) {
				return Boolean.FALSE;
			}
		} 
		try {
			Boolean.parseBoolean(tokens[11]);
		} catch (Exception e) {
			e.printStackTrace();
			if (!tokens[11].equals(emptyField)) {
				return Boolean.FALSE;
			}
		} 
		try {
			Boolean.parseBoolean(tokens[12]);
		} catch (Exception e) {
			e.printStackTrace();
			if (!tokens[12].equals(emptyField)) {
				return Boolean.FALSE;
			}
		} 
		try {
			Boolean.parseBoolean(tokens[13]);
		} catch (Exception e) {
			e.printStackTrace();
			if (!tokens[13].equals(emptyField)) {
				return Boolean.FALSE;
			}
		} 
		try {
			Boolean.parseBoolean(tokens[14]);
		} catch (Exception e) {
			e.printStackTrace();
			if (!tokens[14].equals(emptyField)) {
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}

	private void processProductFromLine(String line) {
		String[] tokens;
		// Runs one more substitution pass than validateLine, which gives the same token positions
		// the validation saw.
		for (int i = 0; i <= columnsNumber; i++) {
			line = line.replaceAll("\t\t", "\t" + emptyField + "\t");
		}
		tokens = line.split(unicodeTABString);
		XTProduct newProduct = null;
		try {
			// If the id column is the placeholder or not a number, or the key lookup fails, the
			// exception leads to creating a new product instead.
			Integer idProduct = Integer.parseInt(tokens[1]);
			newProduct = (XTProduct) EOUtilities.objectWithPrimaryKeyValue(editingContext(),"XTProduct",idProduct);
			newProduct.container().setIsPublished(Boolean.TRUE);
		} catch (Exception e) {
			XTContainer cat = XtroSession.handler(session()).theSite().productCatalog().localInstanceIn(editingContext());
			// cat was made local to the default editing context, so ec is that same context and
			// the new container is saved by importProducts.
			EOEditingContext ec = cat.editingContext();
			XTUser user = XtroSession.handler(session()).adminUser().localInstanceIn(editingContext());
			XTContainer theProductContainer = XTContainer.InsertContainer(ec, XTClass.PRODUCT.name(), 0, cat, user);
			newProduct = theProductContainer.product();
			theProductContainer.setIsPublished(Boolean.TRUE);
			newProduct.setContainerRelationship(theProductContainer);
			// The new container's id is used as the provider code until column 4, when present,
			// overwrites it below.
			String id = newProduct.idXTContainer().toString();
			newProduct.setTheProviderCode(id);
		}
		// For text columns 2–5 an absent value leaves an existing product's field unchanged.
		// Numeric columns and most flags are instead reset to a default (default VAT, zero or
		// false).
		if (validToken(tokens[2])) {
			newProduct.container().mainLanguageTitle().setTheContent(tokens[2]);
			newProduct.setTheName(tokens[2]);
		}
		if (validToken(tokens[3])) {
			newProduct.setTheSKUCode(tokens[3]);
		}
		if (validToken(tokens[4])) {
			newProduct.setTheProviderCode(tokens[4]);
		}
		if (validToken(tokens[5])) {
			newProduct.setTheProductorCode(tokens[5]);
		}
		// Index 18 may not exist on shorter lines; that exception and any brand-property failure
		// are swallowed, so the product is still imported without a brand.
		try {
			if (validToken(tokens[18])) {
				newProduct.setTheBrand(tokens[18]);
				// Adds the brand to the value list stored under the brand property key when it is
				// not already present.
				XTProperty p = XTProperty.propertyForKey(editingContext(), XTProduct.class.getName() + "." + XTProduct.THE_BRAND_KEY, new NSArray<Object>());
				if (p.theValuesArray() != null && !p.theValuesArray().contains(newProduct.theBrand())) {
					NSMutableArray values =  p.theValuesArray().mutableClone();
					values.addObject(newProduct.theBrand());
					p.setTheValuesArray(values);
				}
			}
		} catch (Exception e) {		}
		if (validToken(tokens[6])) {
			BigDecimal decimalValue = new BigDecimal(tokens[6].trim());
			// Two decimals, half up: "22" becomes 22.00 and "1.555" becomes 1.56.
			decimalValue = decimalValue.setScale(2, RoundingMode.HALF_UP);
			newProduct.setTheVat(decimalValue);
		} else {
			newProduct.setTheVat(AppSupport.defaultVATPercentage());
		}
		if (validToken(tokens[7])) {
			BigDecimal decimalValue = new BigDecimal(tokens[7].trim());
			decimalValue = decimalValue.setScale(2, RoundingMode.HALF_UP);
			newProduct.setTheWeight(decimalValue);
		} else {
			newProduct.setTheWeight(BigDecimal.ZERO);
		}
		if (validToken(tokens[8])) {
			BigDecimal decimalValue = new BigDecimal(tokens[8].trim());
			// VAT is set above before this runs, which the division needs. For example, 12.20 with
			// VAT 22.00 is divided by 1.22 and gives 10.00.
			if (priceWithVat()) {
				Double vatDivisor =  (1 + (newProduct.theVat().doubleValue() / 100));
				decimalValue = decimalValue.divide(new BigDecimal(vatDivisor), 2, RoundingMode.HALF_UP);
			}
			decimalValue = decimalValue.setScale(2, RoundingMode.HALF_UP);
			newProduct.priceStandard().setTheStandardPrice(decimalValue);
		} else {
			newProduct.priceStandard().setTheStandardPrice(BigDecimal.ZERO);
		}
		// Stock comes from column 15, kept at two decimals, with zero when absent.
		if (validToken(tokens[15])) {
			BigDecimal decimalValue = new BigDecimal(tokens[15].trim());
			decimalValue = decimalValue.setScale(2, RoundingMode.HALF_UP);
			newProduct.setTheQuantityInStock(decimalValue);
		} else {
			newProduct.setTheQuantityInStock(BigDecimal.ZERO);
		}
		if (validToken(tokens[9])) {
			newProduct.setFlagFeatured(Boolean.valueOf(tokens[9]));
		} else {
			newProduct.setFlagFeatured(false);
		}
		if (validToken(tokens[10])) {
			newProduct.setFlagFreeShipping(Boolean.valueOf(tokens[10]));
		} else {
			newProduct.setFlagFreeShipping(false);
		}
		// Unlike the other flags, an absent value here leaves the product's current new-products
		// flag unchanged.
		if (validToken(tokens[11])) {
			newProduct.setFlagNewProducts(Boolean.valueOf(tokens[11]));
		}
		if (validToken(tokens[12])) {
			newProduct.setFlagPromo(Boolean.valueOf(tokens[12]));
		} else {
			newProduct.setFlagPromo(false);
		}
		// Columns 12 and 13 both set the promo flag, so the value from column 13 is the one that
		// remains.
		if (validToken(tokens[13])) {
			newProduct.setFlagPromo(Boolean.valueOf(tokens[13]));
		} else {
			newProduct.setFlagPromo(false);
		}
		if (validToken(tokens[14])) {
			newProduct.setFlagNoQuantityLimit(Boolean.valueOf(tokens[14]));
		} else {
			newProduct.setFlagNoQuantityLimit(false);
		}
		// Column 16 names the main category and column 17 a subcategory looked up or created under
		// it. Lines too short for these columns throw an index exception, which is caught and
		// printed, and the category step is skipped.
		XTContainer mainCategory = null;
		String mainCategoryName = null;
		String mainSubcategoryName = null;
		try {
			mainCategoryName = tokens[16];
			if (validToken(mainCategoryName)) {
				mainCategory = assignCategoryForName(newProduct.container(),mainCategoryName, mainCategory);
				if (mainCategory != null) {
					newProduct.container().addToRelatedContainersRelationship(mainCategory);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mainSubcategoryName = tokens[17];
			if (validToken(mainSubcategoryName)) {
				XTContainer subCategory = assignCategoryForName(newProduct.container(),mainSubcategoryName, mainCategory);
				if (subCategory != null) {
					newProduct.container().addToRelatedContainersRelationship(subCategory);
					// When a subcategory is resolved, the product ends up related to the
					// subcategory only; the main category link added above is removed again.
					if (mainCategory != null) {
						newProduct.container().removeFromRelatedContainersRelationship(mainCategory);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Matches on the exact localized title text. The first matching title whose container is a
	 * category wins, wherever it sits, and the given parent is then ignored. With no match, a
	 * published category with that title is created under the given parent, or under the site when
	 * the parent is null.
	 */
	private XTContainer assignCategoryForName(XTContainer product, String categoryName, XTContainer parentContainer) {
		String format = "%@ = %@";
		Object args[] = { LocalizedTitle.THE_CONTENT_KEY,categoryName };
		EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format, new NSArray<Object>(args));
		NSArray<LocalizedTitle> titles = LocalizedTitle.fetchLocalizedTitles(editingContext(), qualifier, null);
		boolean categoryFound = false;
		for (int i = 0; i < titles.count ( ); i++) {
			LocalizedTitle title = titles.objectAtIndex(i);
			XTContainer container = title.container();
			if (container.isCategory()) {
				categoryFound = true;
				// Pushing i past the end stops the loop at the first category found.
				i = titles.count();
				parentContainer = container;
			}
		}
		if (!categoryFound) {
			XTContainer p = XtroSession.handler(session()).theSite().localInstanceIn(editingContext());
			if (parentContainer != null) {
				p = parentContainer;
			}
			XTUser user = XtroSession.handler(session()).adminUser().localInstanceIn(editingContext());
			parentContainer = XTContainer.InsertContainer(editingContext(), XTClass.CATEGORY.name(), 0, p, user);
			parentContainer.setIsPublished(Boolean.TRUE);
			(parentContainer).mainLanguageTitle().setTheContent(categoryName);
		}
		return parentContainer;
	}
	
	/**
	 * A null token or the placeholder in any letter case counts as "no value".
	 */
	private boolean validToken(String string) {
		return (string!=null && !string.equalsIgnoreCase(emptyField));
	}

	/**
	 * Every fetch and insert in the import uses the session's default editing context, so the
	 * per-line saveChanges in importProducts commits all of them.
	 */
	public EOEditingContext editingContext() {
		return session().defaultEditingContext();
	}

	/**
	 * True only after an import that rejected at least one line.
	 */
	public boolean hasLineWithErrors() {
		return linesWithErrors != null && linesWithErrors.allKeys() != null && !linesWithErrors.allKeys().isEmpty();
	}
	
	/**
	 * Key whose rejected line text currentLineValue returns.
	 */
	public Integer currentInteger;

	public String currentLineValue() {
		return linesWithErrors.objectForKey(currentInteger);
	}

	public boolean priceWithVat() {
		return priceWithVat;
	}

	public void setPriceWithVat(boolean priceWithVat) {
		this.priceWithVat = priceWithVat;
	}

	
}
