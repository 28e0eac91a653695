// Stand-in for the SQLJ runtime's profile data (outside code, not rebuilt): the entries of a
// profile, numbered from 0.
package sqlj.runtime.profile;

import java.util.ArrayList;
import java.util.List;

public class ProfileData
{
  private Profile m_profile;
  List<EntryInfo> m_entries = new ArrayList<EntryInfo>();

  ProfileData(Profile profile) { m_profile = profile; }

  public Profile getProfile() { return m_profile; }

  public int size() { return m_entries.size(); }

  public EntryInfo getEntryInfo(int i) { return m_entries.get(i); }
}
