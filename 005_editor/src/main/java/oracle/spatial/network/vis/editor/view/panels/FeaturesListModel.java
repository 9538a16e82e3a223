/*
 * Backs a Swing list of features, each wrapped in a record shown as "id - feature class name".
 * Record equality uses the feature id, so addFeature skips a feature whose id is already listed
 * and removal finds records by id. Every change fires the matching list event so attached views
 * repaint.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

import oracle.spatial.network.nfe.model.feature.NFEFeature;

public class FeaturesListModel extends AbstractListModel
{
  private static final long serialVersionUID = 1L;

  private List<FeatureRecord> nFEFeatureRecordList;
  
  public FeaturesListModel()
  {
    nFEFeatureRecordList = new ArrayList<FeatureRecord>();
  }
  
  @Override
  public int getSize()
  {
    return this.nFEFeatureRecordList.size();
  }

  @Override
  public Object getElementAt(int index)
  {
    // An index outside 0..size-1 returns null instead of throwing.
    if(index>=0 && index <=this.nFEFeatureRecordList.size()-1)
    {
      return this.nFEFeatureRecordList.get(index);
    }
    else
      return null;
  }
  
  public List<NFEFeature> getNFEFeatureList()
  {
    List<NFEFeature> result = new ArrayList<NFEFeature>();
    for(FeatureRecord featureRecord: this.nFEFeatureRecordList)
    {
      result.add(featureRecord.getNfeFeature());
    }
    return result;
  }

  /**
   * The event range covers the larger of the old and new sizes, so rows that disappeared are
   * repainted too. Example: old size 5 and new size 3 fire 0..4.
   */
  public void setNFEFeatureList(List<NFEFeature> featureList)
  {
    int oldSize = this.nFEFeatureRecordList.size();
    this.nFEFeatureRecordList = new ArrayList<FeatureRecord>();
    for(NFEFeature nfeFeature:featureList)
    {
      FeatureRecord featureRecord = new FeatureRecord(nfeFeature);
      this.nFEFeatureRecordList.add(featureRecord);
    }
    fireContentsChanged(this, 0, Math.max(oldSize, this.nFEFeatureRecordList.size()) - 1);
  }
  
  public void addFeature(NFEFeature feature)
  {
    FeatureRecord featureRecord = new FeatureRecord(feature);
    
    // contains uses the id-based equals, so a second feature with an id already present is
    // ignored.
    if(!this.nFEFeatureRecordList.contains(featureRecord))
    {
      this.nFEFeatureRecordList.add(featureRecord);
      // The new record is always appended, so the added interval is the single last index.
      fireIntervalAdded(this, this.nFEFeatureRecordList.size() - 1, this.nFEFeatureRecordList.size() - 1);
    }
  }
  
  /**
   * Wraps each feature in a temporary record, so removal matches by id. Only the
   * first matching record per feature is dropped.
   */
  public void removeFeatures(List<NFEFeature> features)
  {
    for(NFEFeature feature:features)
    {
      removeFeatureRecord(new FeatureRecord(feature));
    }
  }
  
  /**
   * Matches each given record by feature id, like removeFeatures.
   */
  public void removeFeaturesRecords(List<FeatureRecord> features)
  {
    for(FeatureRecord featureRecord:features)
    {
      removeFeatureRecord(featureRecord);
    }
  }
  
  /**
   * Removes the first record equal to the given one and tells the listeners which row went.
   */
  private void removeFeatureRecord(FeatureRecord featureRecord)
  {
    int index = this.nFEFeatureRecordList.indexOf(featureRecord);
    if(index >= 0)
    {
      this.nFEFeatureRecordList.remove(index);
      fireIntervalRemoved(this, index, index);
    }
  }
  
  public static class FeatureRecord
  {
    private NFEFeature nfeFeature = null;
    
    public FeatureRecord(NFEFeature nfeFeature)
    {
      this.nfeFeature=nfeFeature;
    }
    
    public String toString()
    {
      return this.nfeFeature.getId() + " - " + this.nfeFeature.getFeatureClass().getName();
    }

    public NFEFeature getNfeFeature()
    {
      return this.nfeFeature;
    }

    public void setNfeFeature(NFEFeature nfeFeature)
    {
      this.nfeFeature = nfeFeature;
    }
    
    /**
     * Compares ids with ==, which holds for primitive ids; two records for different feature
     * objects with the same id are equal.
     */
    public boolean equals(Object obj)
    {
      if((obj instanceof FeatureRecord) && this.nfeFeature.getId() == ((FeatureRecord)obj).getNfeFeature().getId())
      {
        return true;
      }
      else
        return false;
    }
  }
}
