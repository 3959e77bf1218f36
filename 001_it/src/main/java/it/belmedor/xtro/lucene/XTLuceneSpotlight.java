package it.belmedor.xtro.lucene;

import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOOrQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaDataModel;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.util.Version;

public class XTLuceneSpotlight {
	private static final Logger log = Logger.getLogger(XTLuceneSpotlight.class);
	
	private Directory index;

	
	/**
	 * @return a spotlight on the shared indexer's index
	 */
	public static XTLuceneSpotlight newSpotlight() {
		// Shares the directory of the indexer singleton, so searches see what it has written.
		return new XTLuceneSpotlight(XTLuceneIndexer.getInstance().index());		
	}	

	/**
	 * @param anIndex
	 */
	public XTLuceneSpotlight(Directory anIndex) {
		this.index = anIndex;		
	}
	
	public NSArray<XTContainer> search(EOEditingContext ec, String keyword, String languageCode){
		// Defaults to no drafts and no class restriction.
		return search(ec, keyword, languageCode, Boolean.FALSE, null);
	}	
	public NSArray<XTContainer> search(EOEditingContext ec, String keyword, String languageCode, NSArray<String> containerClasses){
		return search(ec, keyword, languageCode, Boolean.FALSE, containerClasses);
	}
	public NSArray<XTContainer> search(EOEditingContext ec, String keyword, String languageCode, String containerClass){
		return search(ec, keyword, languageCode, Boolean.FALSE, containerClass != null ? new NSArray<String>(containerClass) : null);
	}
	public NSArray<XTContainer> search(EOEditingContext ec, String keyword, String languageCode, Boolean showDraft){
		return search(ec, keyword, languageCode, showDraft, null);
	}
	/**	  
	 * @param ec
	 * @param keyword string to look for
	 * @param languageCode code for LocalizedTitles to look on
	 * @param showDraft include draft
	 * @param containerClasses array of classes names to look in
	 * @return
	 */
	public NSArray<XTContainer> search(EOEditingContext ec, String keyword, String languageCode, Boolean showDraft, NSArray<String> containerClasses){
		NSMutableArray<String> metaDataKeys = new NSMutableArray<String>();
		
		//-----Get all metaDataModels defined objects and prepare the metaDataKeys for indexed lucene search
		NSArray<XTMetaDataModel> keys = XTMetaDataModel.fetchAllXTMetaDataModels(ec);
		for(XTMetaDataModel metaDataModel : keys){
			// Null keys are skipped and each key is kept once, so every distinct key becomes a
			// searched field.
			if( metaDataModel.theKey() != null && !metaDataKeys.contains(metaDataModel.theKey()) ){
				metaDataKeys.addObject(metaDataModel.theKey());
			}
		}				
		
		return search(ec, keyword, languageCode, showDraft, containerClasses, metaDataKeys);		
	}

	
	/**	  
	 * @param ec
	 * @param keyword string to look for
	 * @param intersect false if union
	 * @param languageCode code for LocalizedTitles to look on
	 * @param showDraft include draft
	 * @param containerClasses array of classes names to look in
	 * @return
	 */
	public NSArray<XTContainer> search(EOEditingContext ec, String keyword, boolean intersect, String languageCode, Boolean showDraft, NSArray<String> containerClasses){
		NSMutableArray<String> metaDataKeys = new NSMutableArray<String>();
				
		//-----Get all metaDataModels defined objects and prepare the metaDataKeys for indexed lucene search
		NSArray<XTMetaDataModel> keys = XTMetaDataModel.fetchAllXTMetaDataModels(ec);
		for(XTMetaDataModel metaDataModel : keys){
			if( metaDataModel.theKey() != null && !metaDataKeys.contains(metaDataModel.theKey()) ){
				metaDataKeys.addObject(metaDataModel.theKey());
			}
		}
		
		return search(ec, keyword, intersect, languageCode, showDraft, containerClasses, metaDataKeys);		
	}	
		
	/**	  
	 * @param ec
	 * @param keyword string to look for
	 * @param languageCode code for LocalizedTitles to look on
	 * @param showDraft include draft
	 * @param containerClasses array of classes names to look in
	 * @param metaDataKeys contains keys to use in search
	 * @return
	 */
	public NSArray<XTContainer> search(EOEditingContext ec, String keyword, String languageCode, Boolean showDraft, NSArray<String> containerClasses, NSArray<String> metaDataKeys){
		// Without an intersect argument, every word must match.
		return search(ec, keyword, true, languageCode, showDraft, containerClasses, metaDataKeys, null);
	}	
	/**	  
	 * @param ec
	 * @param keyword string to look for
	 * @param intersect false if union
	 * @param languageCode code for LocalizedTitles to look on
	 * @param showDraft include draft
	 * @param containerClasses array of classes names to look in
	 * @param metaDataKeys contains keys to use in search
	 * @return
	 */
	public NSArray<XTContainer> search(EOEditingContext ec, String keyword, boolean intersect, String languageCode, Boolean showDraft, NSArray<String> containerClasses, NSArray<String> metaDataKeys){
		return search(ec, keyword, intersect, languageCode, showDraft, containerClasses, metaDataKeys, null);
	}
		
	/**	  
	 * @param ec
	 * @param keyword string to look for
	 * @param intersect false if union
	 * @param languageCode code for LocalizedTitles to look on
	 * @param showDraft include draft
	 * @param containerClasses array of classes names to look in
	 * @param metaDataKeys contains keys to use in search
	 * @param user if given, restricts to containers managed by this user
	 * @return
	 */
	public NSArray<XTContainer> search(EOEditingContext ec, String keyword, boolean intersect, String languageCode, Boolean showDraft, NSArray<String> containerClasses, NSArray<String> metaDataKeys, XTUser user){
		// A null showDraft is treated as false.
		if( showDraft == null )	showDraft = false;
		
		NSArray<XTContainer> foundContainers = new NSArray<XTContainer>();
		
		// A null keyword or language yields an empty array, never null.
		if( keyword == null || languageCode == null)
			return foundContainers;
		
		// Null here means a missing argument, a word with no hits, or an error before any ids were
		// collected.
		EOQualifier idsQualifier = this.idsQualifierSearch(keyword, intersect, languageCode, metaDataKeys, XTContainer.ID_XT_CONTAINER_KEY);
	
		
		// Without an id qualifier the database is not queried and the empty array is returned.
		if( idsQualifier != null ){
			// All conditions are ANDed. Deleted and template containers are always excluded, and
			// only searchable ones are kept.
			EOQualifier qs[] = {
				XTQ.ClassesQualifier(containerClasses),
				XTQ.ShowDeletedQualifier(false),
				XTQ.ShowTemplateQualifier(false), 
				XTQ.ShowDraftQualifier(showDraft), 
				ERXQ.equals(XTContainer.FLAG_SEARCHABLE_KEY, Boolean.TRUE),
				idsQualifier
			};
			NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>(qs);
			if( user != null ){
				EOQualifier q = XTQ.UserManagedQualifier(user);
				// The user restriction is added only when XTQ builds one, so a null from it means
				// no restriction.
				if( q != null )
					qualifiers.addObject(q);
			}
			
			EOQualifier qualifier = new EOAndQualifier(qualifiers);
						
			// Results are ordered by XTS.posAscs(), not by Lucene score.
			foundContainers = XTContainer.fetchXTContainers(ec, qualifier, XTS.posAscs());
		}
		
		return foundContainers;
	}
	
	public EOQualifier idsQualifierSearch(String _keyword, String languageCode){
		return idsQualifierSearch(_keyword, true, languageCode, null, null);
	}	
	public EOQualifier idsQualifierSearch(String _keyword, String languageCode, NSArray<String> metaDataKeys, String keyForQualifier){
		return idsQualifierSearch(_keyword, true, languageCode, metaDataKeys, keyForQualifier);
	}
	/**
	 * Searches each space separated word of the keyword and combines the matching container ids.
	 * With intersect, returns null as soon as a word has no hits.
	 * @param _keyword
	 * @param intersect false if union
	 * @param languageCode
	 * @param metaDataKeys
	 * @param keyForQualifier
	 * @return
	 */
	public EOQualifier idsQualifierSearch(String _keyword, boolean intersect, String languageCode, NSArray<String> metaDataKeys, String keyForQualifier){
		EOQualifier qualifierForTextSearch = null;		
		
		// Ids are matched against the container id key unless another key is given.
		if( keyForQualifier == null )
			keyForQualifier = XTContainer.ID_XT_CONTAINER_KEY;

		//return nil if some parameters are missing
		if( _keyword == null || languageCode == null )
			return qualifierForTextSearch;
		
		try {
		    //----XTProduct Indexed Keys
			String productIndexedKeys[] = XTProduct.IndexedKeys;
			
			//----Prepare the list of params to look into
			ArrayList<String> fields = new ArrayList<String>();
			fields.add("title");
			fields.add("subtitle");
			fields.add("keywords");
			fields.add(LocalizedContent.CONTENT_KIND);
			fields.add(LocalizedContent.INTRODUCTION_KIND);
			fields.add(LocalizedTitle.FLAG_LANGUAGE_CODE_KEY);
			fields.add("FileContent");
			
			// Words are split on single spaces only, so two spaces in a row yield an empty word.
			for(String keyword : _keyword.split(" ")){
				//----Query
			    String qualifier = "";	
			    String productQualifier = "";
			    
			    //----Add product qualifier
			    int count = 0;
				for(String indexedKey : productIndexedKeys){
					// Joins every product indexed key with OR. An empty key array leaves this
					// empty, and the check below then omits it.
					productQualifier += (count > 0 ? " OR ": "")+indexedKey+":"+keyword ;
					count++;
				}		    
				
				//-----Add user keywords
				if( metaDataKeys != null && metaDataKeys.count() > 0 ){					
					// Each word is inserted as-is, so any Lucene query syntax inside it is parsed
					// as syntax. For keys ["color","size"], word "red" and language "it", this
					// builds "(color:red OR size:red OR title:red ... ) AND <language key>:it".
					qualifier += "("+metaDataKeys.objectAtIndex(0) +":"+keyword;
					fields.add(metaDataKeys.objectAtIndex(0));
					
					for(int i = 1; i < metaDataKeys.count(); i++){
						qualifier += " OR "+ metaDataKeys.objectAtIndex(i) +":"+keyword;
						fields.add(metaDataKeys.objectAtIndex(i));
					}
								    
									
					qualifier += " OR "+ "title" +":"+keyword+
					 			 " OR "+ "subtitle" +":"+keyword+
					 			 " OR "+ LocalizedContent.CONTENT_KIND +":"+keyword+
					 			 " OR "+ LocalizedContent.INTRODUCTION_KIND +":"+keyword+
					 			 " OR "+ "keywords" +":"+keyword+				 			 
					 			 " OR "+ "FileContent" +":"+keyword+
					 			 
					 			 (productQualifier.length() > 0 ? " OR "+productQualifier:"")+
					 			 ") AND "+LocalizedTitle.FLAG_LANGUAGE_CODE_KEY+":"+languageCode;
								
				}
				else{								
				    qualifier = "("+"title"+":"+keyword+
				    			" OR "+"subtitle"+":"+keyword+
				    			" OR "+LocalizedContent.CONTENT_KIND+":"+keyword+
				    			" OR "+LocalizedContent.INTRODUCTION_KIND+":"+keyword+
				    			" OR "+"FileContent"+":"+keyword+
				    			" OR "+"keywords"+":"+keyword+			    			
				    			
				    			(productQualifier.length() > 0 ? " OR "+productQualifier:"")+
				    			") AND "+LocalizedTitle.FLAG_LANGUAGE_CODE_KEY+":"+languageCode;
				}
			    
				//----Perform the lucene search
				IndexReader reader = null;
				IndexSearcher searcher = null;			
				try{
					// The reader and searcher are opened and closed for every word.
					reader = IndexReader.open(this.index());
					searcher = new IndexSearcher(reader);				
					
			        String results[] = new String[0];
			        results = fields.toArray(results);		        	

			        MultiFieldQueryParser parser = new MultiFieldQueryParser(Version.LUCENE_35, results, new StandardAnalyzer(Version.LUCENE_35)); 
			        Query query = parser.parse(qualifier);
			        // Only the top 100 hits per word become ids, and the rest are dropped.
			        TopDocs docs = searcher.search(query, null, 100);
					ScoreDoc[] hits = docs.scoreDocs;
					NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
					// With intersect, a word with no hits ends the whole search with null, even
					// after earlier words matched, so the caller fetches nothing. In a union
					// such a word is skipped.
					if( hits.length > 0 ){
						Field id;
						for (ScoreDoc scoreDoc : hits) {
							Document doc = searcher.doc(scoreDoc.doc);
							id = (Field)doc.getFieldable(XTContainer.ID_XT_CONTAINER_KEY);
							qualifiers.addObject(ERXQ.is(keyForQualifier, Integer.parseInt(id.stringValue())));
						}
						
						if( qualifiers.count() > 0 ){
							// Each word contributes an OR of its matching ids. With intersect
							// those groups are ANDed, so a container must match every word;
							// otherwise they are ORed into a union.
							if( !intersect )
								qualifierForTextSearch = ERXQ.or(qualifierForTextSearch, new EOOrQualifier(qualifiers));
							else						
								qualifierForTextSearch = ERXQ.and(qualifierForTextSearch, new EOOrQualifier(qualifiers));
						}
					}
					else if( intersect )
						return null;
				}catch(Exception ex){
					ex.printStackTrace();
				}
				finally {
					if( searcher != null )  searcher.close(); 
					if( reader != null )  reader.close(); 
				}
			}
		} catch (Exception e) {		
			e.printStackTrace();
		}
		
		return qualifierForTextSearch;
		
	}
	
	/**
	 * @return the luceneIndex
	 */
	public Directory index() {
		return index;
	}
	/**
	 * @param value the luceneIndex to set
	 */
	public void setDirectory(Directory value) {
		this.index = value;
	}	
	

}
